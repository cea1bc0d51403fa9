/*
 * Uploads one local file on a worker thread in three POST steps, in order: request, content,
 * finish. Each step is retried every 10 seconds until it succeeds, and only then does the next one
 * start. The request step sends the file name, type, MIME type and size with the caller's token,
 * then stores the returned file id and upload token in fields. The content and finish steps
 * authenticate with that upload token, so they depend on the first step having completed. Every
 * message sent to the Handler carries the sheet, task and annex ids, the annex type, the file id
 * and the last error text.
 */
package com.jalvodor.homework.file.transfer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.common.BitConvert;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.http.utils.HttpBase;
import com.jalvodor.http.utils.HttpResponse;
import com.jalvodor.thread.ThreadUtility;

import java.io.File;

/**
 * 试题附件上传
 *
 */
public class QuestionAnnexUploadThread implements Runnable 
{
    //等待时间(10秒)
    private final int WAIT_TIME = 10000;

    //Handler对象（用于发送上传结果消息）
    private Handler m_Handler = null;
    //上传接口主机地址
    private String m_strUploadRootUrl = null;
    //内容Token
    private String m_strToken = null;
    //应答单ID
    private String m_strSheetId = null;
    //试题ID
    private String m_strTaskId = null;
    //附件ID
    private String m_strAnnexId = null;
    //文件名(包括上传文件的路径)
    private String m_strFileName = null;
    //附件类型
    private int m_nAnnexType = 5;
    //文件类型
    private int m_nFileType = 5;
    //文件ID(上传第一步：申请上传返回的文件ID)
    private String m_strFileId = null;
    //Token(上传第一步：申请上传返回的Token)
    private String m_strUploadToken = null;
    //错误信息
    private String m_strError = null;
    //短文件名
    private String m_strShortFileName = null;

    /***
     * 构造函数
     */
    public QuestionAnnexUploadThread(Handler handler,
                                     String strUploadRootUrl,
                                     String strToken,
                                     String strSheetId,
                                     String strTaskId,
                                     String strAnnexId,
                                     String strFileName,
                                     int nAnnexType,
                                     int nFileType)
    {
        // Handler对象
        m_Handler = handler;
        // 上传接口主机地址
        m_strUploadRootUrl = strUploadRootUrl;
        // 内容Token
        m_strToken = strToken;
        // 应答单ID
        m_strSheetId = strSheetId;
        // 试题ID
        m_strTaskId = strTaskId;
        // 附件ID
        m_strAnnexId = strAnnexId;
        // 文件名(包括上传文件的路径)
        m_strFileName = strFileName;
        // 附件类型
        m_nAnnexType = nAnnexType;
        // 文件类型
        m_nFileType = nFileType;

        //取短文件名
        File file = new File(m_strFileName);
        // Only the last path element is sent as the file name, while the full path is kept for
        // reading. For example, "/sdcard/work/a.png" gives "a.png".
        m_strShortFileName = file.getName();
    }

    /**
     * 线程执行函数
     */
    public void run()
    {
        // 文件上传
        uploadAnnex();
    }

    /**
     * 上传第一步：申请上传
     */
    private boolean uploadRequest()
    {
        //方法名称
        String strUrl = "service/file/uprequest.aspx";

        //HttpBase对象
        HttpBase http = new HttpBase(m_strUploadRootUrl);

        //用于上传的JSON数据
        //1.JsonMap对象
        JsonMap map = new JsonMap();
        //(1)文件名
        map.setString("filename", m_strShortFileName);
        //(2)文件类型
        map.setNumber("filetype", m_nFileType);
        //(3)mime类型
        map.setString("mimetype", ComFunction.getFileMimeType(m_strFileName));
        //(4)文件大小
        map.setNumber("filesize", ComFunction.getFileLength(m_strFileName));
        //2.解析为JSON字符串
        String data = JsonResolver.encode(map);

        HttpResponse response = null;
        //请求
        try
        {
            // The caller's content token is used only for this request step. The later steps use
            // the token returned here.
            response = http.post(m_strToken, strUrl, data);
        }
        catch (Exception ex)
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=1：网络错误)
            PostMessage(1);
            // After this message the loop in uploadAnnex also posts 2, so one network failure
            // reaches the Handler as 1 followed by 2.
            return false;
        }

        //判断响应成功条件(上传第一步)
        if (response.getResponseCode() == 200)
        {
            //解析响应JSON字符串，并取出fileid和token
            String content = response.getResponseString();

            // A status other than 200 skips this block and returns false without a message of its
            // own, so only the loop's message 2 is posted.
            map = JsonResolver.decodeJsonMap(content);
            // If either key is missing, the exception text is stored and sent with code 5. The
            // stored text stays in the field and goes out with every later message, including the
            // final 0.
            try
            {
                //①文件ID
                m_strFileId = map.getString("fileid");
                //②Token
                m_strUploadToken = map.getString("token");
            }
            catch (Exception ex)
            {
                //存储错误信息
                m_strError = ex.getMessage();
                //发送错误消息(文件上传发送错误消息给界面)(nError=5：error错误)
                PostMessage(5);
                return false;
            }

            //返回上传第一步完成
            return true;
        }

        //返回上传第一步失败
        return false;
    }

    /**
     * 上传第二步：上传内容
     */
    private boolean uploadContent()
    {
        //内容字节数组
        byte[] data = null;

        //1.读取文件字节数组
        byte[] buf = ComFunction.loadFromFile(m_strFileName);
        // The file is read again on every retry. A read failure posts 3 here, and the loop posts 3
        // again.
        if (buf == null)
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=3：文件读取失败)
            PostMessage(3);
            return false;
        }

        //2.设置上传内容content
        //包头(16字节)
        data = new byte[buf.length + 16];
        //起始位置(8字节，网络序)
        BitConvert.int64ToBytes(0, true, data, 0);
        //结束位置(8字节，网络序)
        BitConvert.int64ToBytes(buf.length - 1, true, data, 8);
        //内容
        System.arraycopy(buf, 0, data, 16, buf.length);

        //3.上传内容
        //方法名称
        String strUrl = "service/file/upcontent.aspx";

        //HttpBase对象
        HttpBase http = new HttpBase(m_strUploadRootUrl);

        HttpResponse response = null;
        //请求
        try
        {
            // The body is a 16-byte header followed by the whole file. The header holds the start
            // offset 0 and the end offset length-1, each as 8 bytes in network order. For example,
            // a 1000-byte file gives 1016 bytes: 0 in bytes 0–7, 999 in bytes 8–15, and the file
            // from index 16. An empty file gives an end offset of -1.
            response = http.post(m_strUploadToken, strUrl, data);
        }
        catch (Exception ex)
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=1：网络错误)
            PostMessage(1);
            return false;
        }

        //判断响应成功条件(上传第二步)
        if (response.getResponseCode() != 200)
        {
            // A status other than 200 posts nothing here; the loop posts 3 and resends the whole
            // file.
            return false;
        }

        //返回上传第二步完成
        return true;
    }

    /**
     * 上传第三步：完成上传
     */
    private boolean uploadFinished()
    {
        //内容字节数组
        byte[] data = null;

        //方法名称
        String strUrl = "service/file/upfinish.aspx";

        //HttpBase对象
        HttpBase http = new HttpBase(m_strUploadRootUrl);

        HttpResponse response = null;
        //请求
        try
        {
            // The body is null, so only the upload token from the request step identifies which
            // upload is being finished.
            response = http.post(m_strUploadToken, strUrl, data);
        }
        catch (Exception ex)
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=1：网络错误)
            PostMessage(1);
            return false;
        }

        //判断响应成功条件(上传第三步)
        if (response.getResponseCode() != 200)
        {
            // As with the other steps, a status other than 200 is reported only by the loop's
            // message, which here is 4.
            return false;
        }

        //返回上传第三步完成
        return true;
    }

    /**
     * 文件上传处理
     */
    private void uploadAnnex()
    {
        //上传第一步：申请上传
        while (!uploadRequest())
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=2：申请上传失败)
            PostMessage(2);

            // The wait applies before any later step runs. A failed later step never repeats this
            // one, so its file id and token are reused on every retry.
            ThreadUtility.sleep(WAIT_TIME);
        }

        //上传第二步：上传文件内容
        while (!uploadContent())
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=3：上传内容失败)
            PostMessage(3);

            // Code 3 is used both for a failed file read and for a failed content upload, so the
            // receiver cannot tell the two apart by code alone.
            ThreadUtility.sleep(WAIT_TIME);
        }

        //上传第三步：通知上传结果
        while (!uploadFinished())
        {
            //发送错误消息(文件上传发送错误消息给界面)(nError=4：通知上传结果失败)
            PostMessage(4);

            // After the finish step succeeds, the final message 0 includes the file id obtained in
            // the request step.
            ThreadUtility.sleep(WAIT_TIME);
        }

        //文件上传成功
        //发送消息(文件上传发送消息给界面)(nError=0：文件上传成功)
        PostMessage(0);
    }

    /**
     * 发送文件上传消息
     */
    private void PostMessage(int nMessage)
    {
        // 消息发送
        // 消息对象
        Message msg = new Message();
        // 消息ID
        msg.what = nMessage;
        // 消息Bundle对象
        Bundle data = new Bundle();
        // 应答单ID
        data.putString("sheet_id", m_strSheetId);
        // 试题ID
        data.putString("task_id", m_strTaskId);
        // 附件ID
        data.putString("annex_id", m_strAnnexId);
        // 附件类型
        data.putInt("annex_type", m_nAnnexType);
        // 文件ID(上传第一步：申请上传返回的文件ID)
        data.putString("file_id", m_strFileId);
        // 错误信息
        data.putString("errinfo", m_strError);

        // data设置
        msg.setData(data);
        // 消息发送
        m_Handler.sendMessage(msg);
    }
}
