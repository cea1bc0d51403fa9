/*
 * Plain-text If-None-Match header field, stored as given with no reformatting.
 */
package com.jalvodor.net;

/**
 * HTTP 头部消息字段“If-None-Match”
 */
public class HttpHeaderIfNoneMatch extends HttpHeaderSimple
{

	/**
	 * 构造函数
	 */
	public HttpHeaderIfNoneMatch( )
	{
		super( "If-None-Match" , null ) ;
	}

}
