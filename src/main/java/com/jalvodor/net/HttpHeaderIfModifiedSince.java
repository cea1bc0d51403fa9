/*
 * Plain-text If-Modified-Since header field, stored as given with no reformatting.
 */
package com.jalvodor.net;

/**
 * HTTP 头部消息字段“If-Modified-Since”
 */
public class HttpHeaderIfModifiedSince extends HttpHeaderSimple
{

	/**
	 * 构造函数
	 */
	public HttpHeaderIfModifiedSince( )
	{
		// A null start value marks the field empty, so WebHttpHeader.apply skips it until set.
		super( "If-Modified-Since" , null ) ;
	}

}
