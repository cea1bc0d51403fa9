/*
 * Last-Modified header field that can also take a Date, turned into text by DateUtility.formatGmt.
 */
package com.jalvodor.net;

import com.jalvodor.common.DateUtility;

import java.util.Date;

/**
 * HTTP 头部消息字段“Last-Modified”
 */
public class HttpHeaderLastModified extends HttpHeaderSimple
{

	/**
	 * 构造函数
	 */
	public HttpHeaderLastModified( )
	{
		// A null start value marks the field empty until a value is set.
		super( "Last-Modified" , null ) ;
	}

	/**
	 * 设定字段值
	 * @param date 字段值
	 */
	public void setValue( Date date )
	{
		super.setValue( DateUtility.formatGmt( date ) ) ;
	}

}
