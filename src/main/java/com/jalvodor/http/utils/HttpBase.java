package com.jalvodor.http.utils;

import com.jalvodor.net.WebHttpClient;

/**
 * 服务端访问基础类
 * 
 */
public class HttpBase {
    private final String CHARSET_UTF8 = "UTF-8";

    private String m_strServerUrl; //服务端

    /**
     * One client instance is reused for every request, so an HttpBase must not run requests from
     * several threads at once.
     */
    private WebHttpClient m_HttpClient; //请求连接

    private HttpResponse m_ResponseLast; //最后一次响应

    public HttpBase(String strServerUrl) {
        m_strServerUrl = strServerUrl;
        String strContentType = "application/octet-stream";
        m_HttpClient = new WebHttpClient(strContentType, CHARSET_UTF8);
    }

    /**
     * 数据请求
     * 
     * @param strType            请求类型
     * @param strToken           令牌
     * @param strFuilePath       路径
     * @param btRequestContent   请求正文
     * @return                   相应结果
     * @throws Exception         抛出异常
     */
    private HttpResponse request(String strType, String strToken, String strFuilePath, byte[] btRequestContent) throws Exception {
        String strUrl = m_strServerUrl + strFuilePath;

        // The Authorization header is only set when a token is given. A token set by an earlier
        // call is not cleared here.
        if (strToken != null && strToken.length() > 0) { //设置消息头信息
            m_HttpClient.getRequestHeader().setAuthorization(strToken);
        }
        m_HttpClient.setHttpMethod(strType);
        m_HttpClient.setAddress(strUrl);
        // A null body leaves the previous request's content on the shared client.
        if (btRequestContent != null) {
            m_HttpClient.setRequestContent(btRequestContent);
        }

        m_HttpClient.execute();

        // Kept so that getException can report the latest failure.
        m_ResponseLast = new HttpResponse(m_HttpClient.getResponseCode(), m_HttpClient.getResponseContent());

        return m_ResponseLast;
    }

    /**
     * 获取最后一次请求异常信息
     */
    public Exception getException() {
        // Valid only after at least one request; before that, m_ResponseLast is null.
        String strMessage = m_ResponseLast.getResponseCode() + " " + m_ResponseLast.getResponseString();
        return new Exception(strMessage);
    }

    /**
     * 获取请求数据体
     * 
     * @param strToken         令牌
     * @param strFuilePath     文件路径
     * @param strRequest       数据内容
     * @return                 请求数据体
     * @throws Exception       抛出异常
     */
    public HttpResponse get(String strToken, String strFuilePath, String strRequest) throws Exception {
        // The request string is sent as UTF-8 bytes even for GET.
        return this.request("GET", strToken, strFuilePath, strRequest.getBytes(CHARSET_UTF8));
    }

    /**
     * 获取请求数据体
     * 
     * @param strFuilePath       文件路径
     * @param btRequestContent   请求内容
     * @return                  请求数据体
     * @throws Exception         抛出异常
     */
    public HttpResponse post(String strFuilePath, byte[] btRequestContent) throws Exception {
        return this.request("POST", null, strFuilePath, btRequestContent);
    }

    /**
     * 获取请求数据体
     * 
     * @param strFuilePath       文件路径
     * @param strRequest         数据内容
     * @return                   请求数据体
     * @throws Exception         抛出异常
     */
    public HttpResponse post(String strFuilePath, String strRequest) throws Exception {
        // Passes a null token, so no Authorization header is added.
        return this.post(null, strFuilePath, strRequest.getBytes(CHARSET_UTF8));
    }

    /**
     * 获取请求数据体
     * 
     * @param strToken           令牌
     * @param strFuilePath       文件路径
     * @param btRequestContent   请求内容
     * @return                   请求数据体
     * @throws Exception         抛出异常
     */
    public HttpResponse post(String strToken, String strFuilePath, byte[] btRequestContent) throws Exception {
        return this.request("POST", strToken, strFuilePath, btRequestContent);
    }

    /** 
     * 获取请求数据体
     * 
     * @param strToken           令牌
     * @param strFuilePath       文件路径
     * @param strRequest         数据内容
     * @return                   请求数据体
     * @throws Exception         抛出异常
     */
    public HttpResponse post(String strToken, String strFuilePath, String strRequest) throws Exception {
        return this.post(strToken, strFuilePath, strRequest.getBytes(CHARSET_UTF8));
    }
}
