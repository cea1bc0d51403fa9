/*
 * Plain-text Range header field, stored as given with no reformatting.
 */
package com.jalvodor.net;

/**
 * HTTP 头部消息字段“Range”
 */
public class HttpHeaderRange extends HttpHeaderSimple
{

	/**
	 * 构造函数
	 */
	public HttpHeaderRange( )
	{
		super( "Range" , null ) ;
	}

}
