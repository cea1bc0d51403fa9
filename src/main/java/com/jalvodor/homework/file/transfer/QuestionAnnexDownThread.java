/*
 * Downloads one attachment with an HTTP GET on a worker thread and saves it under the homework
 * path, reporting the result through the Handler. The request repeats every 10 seconds until the
 * server answers 200: an exception posts message 1 and any other status posts 2, on each failed
 * attempt. After a 200 the body is written to a file; a save failure posts 3 and ends the thread,
 * and success posts 0. Every message carries the sheet id, task id, annex type and annex id so the
 * receiver can tell which attachment it concerns. All inputs come through the constructor, and
 * run() is the only entry point.
 */
package com.jalvodor.homework.file.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.net.WebHttpClient;
import com.jalvodor.thread.ThreadUtility;

/**
 * 试题附件下载类
 *
 */
public class QuestionAnnexDownThread implements Runnable 
{
    //等待时间(10秒)
    private final int WAIT_TIME = 10000;

    //上下文对象
    private Context m_Context = null;
    //Handler对象（用于发送下载结果消息）
    private Handler m_Handler = null;
    //客户端名称(软件名称)
    private String m_strAppName = null;
    //下载接口主机地址
    private String m_strDownRootUrl = null;
    //应答单ID
    private String m_strSheetId = null;
    //附件所对应的试题ID
    private String m_strTaskId = null;
    //作业日期(用于拼接相应路径及文件名)
    private String m_strHomeworkDate = null;
    //附件类型
    private int m_nAnnexType = 5;
    //附件ID
    private String m_strAnnexId = null;
    //附件扩展名
    private String m_strExtName = null;

    /**
     * 构造函数
     */
    public QuestionAnnexDownThread(Context context, Handler handler,
                                   String strAppName, String strDownRootUrl,
                                   String strSheetId, String strTaskId,
                                   String strHomeworkDate, int nAnnexType,
                                   String strAnnexId, String strExtName)
    {
        // 上下文
        m_Context = context;
        // Handler对象
        m_Handler = handler;
        // 客户端名称(软件名称)
        m_strAppName = strAppName;
        // 下载接口主机地址
        m_strDownRootUrl = strDownRootUrl;
        // 应答单ID
        m_strSheetId = strSheetId;
        // 试题ID
        m_strTaskId = strTaskId;
        // 作业日期(用于拼接相应路径及文件名)
        m_strHomeworkDate = strHomeworkDate;
        // 附件类型
        m_nAnnexType = nAnnexType;
        // 文件ID
        m_strAnnexId = strAnnexId;
        // 附件扩展名
        m_strExtName = strExtName;
    }

    /**
     * 线程执行函数
     */
    public void run()
    {
        // 文件下载
        downloadAnnex();
    }

    /**
     * 文件下载
     */
    private void downloadAnnex()
    {
        //请求URL
        String strUrl = m_strDownRootUrl +
                        "service/file/download.aspx" +
                        "?fd=" + m_strAnnexId;

        //响应返回失败(默认值)
        boolean bResponseSuccess = false;
        //响应约定ID
        int nRequestCode = 200;

        //WebHttpClient对象
        WebHttpClient http = new WebHttpClient("application/octet-stream");

        //请求方法GET
        http.setHttpMethod("GET");

        //请求直到响应成功
        while (true)
        {
            //请求
            try
            {
                // The URL is joined with no separator, so the root must end in a slash for the
                // path to attach properly. The same client and URL are reused on every attempt.
                http.setAddress(strUrl);
                http.execute();
            }
            catch (Exception ex)
            {
                //发送错误消息(附件下载发送错误消息给界面)(nError=1：网络错误)
                PostMessage(1);

                // Pausing 10 seconds keeps a failing network from turning the loop into a busy
                // spin that floods the Handler with messages.
                ThreadUtility.sleep(WAIT_TIME);

                // There is no retry limit, so while the server stays unreachable the thread keeps
                // running and posts message 1 every 10 seconds.
                continue;
            }

            //响应约定ID
            if (http.getResponseCode() != nRequestCode)
            {
                //发送错误消息(附件下载发送错误消息给界面)(nError=2：文件下载失败)
                PostMessage(2);

                // A reachable server that keeps answering with a status other than 200 is retried
                // the same way, posting message 2 each time.
                ThreadUtility.sleep(WAIT_TIME);

                continue;
            }

            //响应返回成功
            bResponseSuccess = true;
            // A 200 response is the only way out of the loop.
            break;
        }

        //响应返回成功
        if (bResponseSuccess)
        {
            //1.保存文件
            //文件名(文件ID+扩展名)
            String strFileName = m_strAnnexId + m_strExtName;
            // The name is the annex id and extension joined as given, so the extension needs its
            // own dot; for example, id "a1" with ".jpg" gives "a1.jpg". The helper then places
            // that name under a path built from the app name and homework date.
            strFileName = ComFunction.getHomeworkPath(m_Context, m_strAppName,
                                                      m_strHomeworkDate, strFileName);

            //响应内容
            byte[] data = http.getResponseContent();

            //文件保存
            try
            {
                // The response body read from the successful request is written here in a single
                // call.
                ComFunction.byteSaveToFile(strFileName, data);
            }
            catch (Exception ex)
            {
                //发送错误消息(附件下载发送错误消息给界面)(nError=3：文件保存失败)
                PostMessage(3);
                // A save failure is not retried, and message 0 is not sent, so 3 is the last
                // message the receiver gets for this attachment.
                return;
            }

            //附件下载成功
            //发送消息(附件下载发送消息给界面)(nError=0：附件下载成功)
            PostMessage(0);
        }
    }

    /**
     * 发送附件下载消息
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
        // 附件类型
        data.putInt("annex_type", m_nAnnexType);
        // 附件ID
        data.putString("annex_id", m_strAnnexId);

        // data设置
        msg.setData(data);
        // 消息发送
        m_Handler.sendMessage(msg);
    }
}
