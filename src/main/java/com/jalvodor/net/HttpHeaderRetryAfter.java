package com.jalvodor.net;

import com.jalvodor.common.DateUtility;

import java.util.Date;

/**
 * HTTP 头部消息字段“Retry-After”
 */
public class HttpHeaderRetryAfter extends HttpHeaderSimple
{

	/**
	 * 构造函数
	 */
	public HttpHeaderRetryAfter( )
	{
		// Starts empty; either the date form or the seconds form may be set later.
		super( "Retry-After" , null ) ;
	}

	/**
	 * 设定字段值
	 * @param date 字段值
	 */
	public void setValue( Date date )
	{
		super.setValue( DateUtility.formatGmt( date ) ) ;
	}

	/**
	 * 设定字段值
	 * @param seconds 重试之前等待的秒数
	 */
	public void setValue( long seconds )
	{
		// Seconds are written as a plain decimal, e.g. 120 gives "120".
		super.setValue( Long.toString( seconds ) ) ;
	}

}
