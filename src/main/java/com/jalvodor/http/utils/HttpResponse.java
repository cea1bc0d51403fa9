package com.jalvodor.http.utils;

import com.jalvodor.common.Convert;

/**
 * 服务端返回响应
 * 
 */
public class HttpResponse {
    private int    m_nResponseCode; //响应码
    private byte[] m_ResponseContent; //响应内容

    public HttpResponse() {
    }

    public HttpResponse(int nResponseCode, byte[] btResponseContent) {
        m_nResponseCode = nResponseCode;
        m_ResponseContent = btResponseContent;
    }

    /**
     * @return the response code
     */
    public int getResponseCode() {
        return m_nResponseCode;
    }

    /**
     * @param nResponseCode the response code to set
     */
    public void setResponseCode(int nResponseCode) {
        this.m_nResponseCode = nResponseCode;
    }

    /**
     * @return the response content
     */
    public byte[] getResponseContent() {
        return m_ResponseContent;
    }

    /**
     * @param ResponseContent the response content to set
     */
    public void setResponseContent(byte[] ResponseContent) {
        this.m_ResponseContent = ResponseContent;
    }

    /**
     * @return the response string
     */
    public String getResponseString() {
        // The body is decoded as UTF-8 whatever charset the server declares.
        return Convert.getString(m_ResponseContent, "UTF-8");
    }
}
