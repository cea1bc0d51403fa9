package com.jalvodor.net;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTTP 信息头部字段集合
 */
public class WebHttpHeader
{
	// 头部字段集合，键为名称的小写，值为对应的字段对象
	private HashMap< String , HttpHeaderField > m_Fields = new HashMap< String , HttpHeaderField >( ) ;

	// HTTP 头部消息字段“Accept-Ranges”
	private HttpHeaderAcceptRanges m_AcceptRanges = new HttpHeaderAcceptRanges( ) ;
	// HTTP 头部消息字段“Authorization”
	private HttpHeaderAuthorization m_Authorization = new HttpHeaderAuthorization( ) ;
	// HTTP 头部消息字段“Content-Disposition”
	private HttpHeaderContentDisposition m_ContentDisposition = new HttpHeaderContentDisposition( ) ;
	// HTTP 头部消息字段“Content-Length”
	private HttpHeaderContentLength m_ContentLength = new HttpHeaderContentLength( ) ;
	// HTTP 头部消息字段“Content-Range”
	private HttpHeaderContentRange m_ContentRange = new HttpHeaderContentRange( ) ;
	// HTTP 头部消息字段“Content-Type”
	private HttpHeaderContentType m_ContentType = new HttpHeaderContentType( ) ;
	// HTTP 头部消息字段“Etag”
	private HttpHeaderEtag m_Etag = new HttpHeaderEtag( ) ;
	// HTTP 头部消息字段“If-Modified-Since”
	private HttpHeaderIfModifiedSince m_IfModifiedSince = new HttpHeaderIfModifiedSince( ) ;
	// HTTP 头部消息字段“If-None-Match”
	private HttpHeaderIfNoneMatch m_IfNoneMatch = new HttpHeaderIfNoneMatch( ) ;
	// HTTP 头部消息字段“Last-Modified”
	private HttpHeaderLastModified m_LastModified = new HttpHeaderLastModified( ) ;
	// HTTP 头部消息字段“Range”
	private HttpHeaderRange m_Range = new HttpHeaderRange( ) ;
	// HTTP 头部消息字段“Retry-After”
	private HttpHeaderRetryAfter m_RetryAfter = new HttpHeaderRetryAfter( ) ;

	/**
	 * 构造函数
	 */
	public WebHttpHeader( )
	{
		// Fills the map so every known field can be looked up by its lowercase name.
		resetFields( ) ;
	}

	/**
	 * 重置常规头部消息字段
	 */
	private void resetNormal( )
	{
		// Clears the values of the fixed fields only; added simple fields are dropped by
		// resetFields().
		m_AcceptRanges.clear( ) ;
		m_Authorization.clear( ) ;
		m_ContentDisposition.clear( ) ;
		m_ContentLength.clear( ) ;
		m_ContentRange.clear( ) ;
		m_ContentType.clear( ) ;
		m_Etag.clear( ) ;
		m_IfModifiedSince.clear( ) ;
		m_IfNoneMatch.clear( ) ;
		m_LastModified.clear( ) ;
		m_Range.clear( ) ;
		m_RetryAfter.clear( ) ;
	}

	/**
	 * 重置头部消息字段集合映射表
	 */
	private void resetFields( )
	{
		// Rebuilding the map removes fields added by setField or a past parse, leaving only the
		// fixed fields.
		m_Fields.clear( ) ;
		m_Fields.put( m_AcceptRanges.getName( ).toLowerCase( ) ,
				m_AcceptRanges ) ;
		m_Fields.put( m_Authorization.getName( ).toLowerCase( ) ,
				m_Authorization ) ;
		m_Fields.put( m_ContentDisposition.getName( ).toLowerCase( ) ,
				m_ContentDisposition ) ;
		m_Fields.put( m_ContentLength.getName( ).toLowerCase( ) ,
				m_ContentLength ) ;
		m_Fields.put( m_ContentRange.getName( ).toLowerCase( ) , m_ContentRange ) ;
		m_Fields.put( m_ContentType.getName( ).toLowerCase( ) , m_ContentType ) ;
		m_Fields.put( m_Etag.getName( ).toLowerCase( ) , m_Etag ) ;
		m_Fields.put( m_IfModifiedSince.getName( ).toLowerCase( ) ,
				m_IfModifiedSince ) ;
		m_Fields.put( m_IfNoneMatch.getName( ).toLowerCase( ) , m_IfNoneMatch ) ;
		m_Fields.put( m_LastModified.getName( ).toLowerCase( ) , m_LastModified ) ;
		m_Fields.put( m_Range.getName( ).toLowerCase( ) , m_Range ) ;
		m_Fields.put( m_RetryAfter.getName( ).toLowerCase( ) , m_RetryAfter ) ;
	}

	/**
	 * 获取内容类型首部，即 Content-Type 中 Superior 的值
	 */
	public String getContentType( )
	{
		return m_ContentType.getSuperior( ) ;
	}

	/**
	 * 设定内容类型首部，即 Content-Type 中 Superior 的值
	 * @param contentType 内容类型
	 */
	public void setContentType( String contentType )
	{
		m_ContentType.setSuperior( contentType ) ;
	}

	/**
	 * 获取内容字符集首部，即 Content-Type 中 charset 的值
	 */
	public String getContentCharset( )
	{
		return m_ContentType.getCharset( ) ;
	}

	/**
	 * 设定内容字符集首部，即 Content-Type 中 charset 的值
	 * @param charset 内容字符集
	 */
	public void setContentCharset( String charset )
	{
		m_ContentType.setCharset( charset ) ;
	}

	/**
	 * 获取授权首部，即 Authorization 的值
	 * @return 授权首部的值
	 */
	public String getAuthorization( )
	{
		return m_Authorization.getValue( ) ;
	}

	/**
	 * 设定授权首部，即 Authorization 的值
	 * @param authorization 授权首部的值
	 */
	public void setAuthorization( String authorization )
	{
		m_Authorization.setValue( authorization ) ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Accept-Ranges”
	 * @return HTTP 头部消息字段“Accept-Ranges”
	 */
	public HttpHeaderAcceptRanges acceptRanges( )
	{
		return m_AcceptRanges ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Authorization”
	 * @return HTTP 头部消息字段“Authorization”
	 */
	public HttpHeaderAuthorization authorization( )
	{
		return m_Authorization ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Content-Disposition”
	 * @return HTTP 头部消息字段“Content-Disposition”
	 */
	public HttpHeaderContentDisposition contentDisposition( )
	{
		return m_ContentDisposition ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Content-Length”
	 * @return HTTP 头部消息字段“Content-Length”
	 */
	public HttpHeaderContentLength contentLength( )
	{
		return m_ContentLength ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Content-Range”
	 * @return HTTP 头部消息字段“Content-Range”
	 */
	public HttpHeaderContentRange contentRange( )
	{
		return m_ContentRange ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Content-Type”
	 * @return HTTP 头部消息字段“Content-Type”
	 */
	public HttpHeaderContentType contentType( )
	{
		return m_ContentType ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Etag”
	 * @return HTTP 头部消息字段“Etag”
	 */
	public HttpHeaderEtag etag( )
	{
		return m_Etag ;
	}

	/**
	 * 获取 HTTP 头部消息字段“If-Modified-Since”
	 * @return HTTP 头部消息字段“If-Modified-Since”
	 */
	public HttpHeaderIfModifiedSince ifModifiedSince( )
	{
		return m_IfModifiedSince ;
	}

	/**
	 * 获取 HTTP 头部消息字段“If-None-Match”
	 * @return HTTP 头部消息字段“If-None-Match”
	 */
	public HttpHeaderIfNoneMatch ifNoneMatch( )
	{
		return m_IfNoneMatch ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Last-Modified”
	 * @return HTTP 头部消息字段“Last-Modified”
	 */
	public HttpHeaderLastModified lastModified( )
	{
		return m_LastModified ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Range”
	 * @return HTTP 头部消息字段“Range”
	 */
	public HttpHeaderRange range( )
	{
		return m_Range ;
	}

	/**
	 * 获取 HTTP 头部消息字段“Retry-After”
	 * @return HTTP 头部消息字段“Retry-After”
	 */
	public HttpHeaderRetryAfter retryAfter( )
	{
		return m_RetryAfter ;
	}

	/**
	 * 获取指定字段名称的字段值
	 * @param name 字段名称
	 * @return 字段值
	 */
	public String getField( String name )
	{
		String s = null ;
		if ( name != null )
		{
			// Lookup ignores case and outer spaces; an unknown name or null gives null.
			String key = name.trim( ).toLowerCase( ) ;
			if ( m_Fields.containsKey( key ) )
			{
				s = m_Fields.get( key ).getValue( ) ;
			}
		}
		return s ;
	}

	/**
	 * 设定指定字段名称的字段值
	 * @param name 字段名称
	 * @param value 字段值
	 */
	public void setField( String name , String value )
	{
		// Names are matched without case, so "content-type" updates the Content-Type field rather
		// than adding one.
		if ( name == null ) throw new IllegalArgumentException( ) ;
		String s = name.trim( ) , key = s.toLowerCase( ) ;
		if ( m_Fields.containsKey( key ) )
		{
			m_Fields.get( key ).setValue( value ) ;
		}
		else
		{
			// A new field keeps the caller's spelling of the name, trimmed, for sending.
			m_Fields.put( key , new HttpHeaderSimple( s , value ) ) ;
		}
	}

	/**
	 * 解析头部信息并保存到消息头部字段对象中
	 * @param con HTTP URL 连接
	 */
	public void parse( URLConnection con )
	{
		// Values and added fields from the last response are cleared first so none remain.
		resetNormal( ) ;
		resetFields( ) ;
		Map< String , List< String > > map = con.getHeaderFields( ) ;
		Iterator< Entry< String , List< String > > > it = map.entrySet( )
				.iterator( ) ;
		while ( it.hasNext( ) )
		{
			Entry< String , List< String > > entry = it.next( ) ;
			String name = entry.getKey( ) ;
			// HttpURLConnection lists the status line under a null key; it is skipped.
			if ( name != null )
			{
				name = name.trim( ) ;
				if ( !name.isEmpty( ) )
				{
					String key = name.toLowerCase( ) , value = "" ;
					List< String > list = entry.getValue( ) ;
					// An empty list leaves the value as "", so the field counts as set.
					if ( list.size( ) == 1 )
					{
						value = list.get( 0 ) ;
					}
					else if ( list.size( ) > 1 )
					{
						StringBuilder builder = new StringBuilder( ) ;
						for ( int i = 0 ; i < list.size( ) ; ++i )
						{
							// Repeated headers are joined with CRLF, e.g. two Set-Cookie values
							// become one string with a line break.
							if ( i > 0 ) builder.append( "\r\n" ) ;
							builder.append( list.get( i ) ) ;
						}
						value = builder.toString( ) ;
					}
					HttpHeaderField field = m_Fields.get( key ) ;
					if ( field == null )
					{
						field = new HttpHeaderSimple( name , null ) ;
						m_Fields.put( key , field ) ;
					}
					// Known fields get the text through setValue, so their subclass can parse it.
					field.setValue( value ) ;
				}
			}
		}
	}

	/**
	 * 应用头部信息到 HTTP URL 连接
	 * @param con HTTP URL 连接
	 */
	public void apply( URLConnection con )
	{
		Iterator< Entry< String , HttpHeaderField > > it = m_Fields.entrySet( )
				.iterator( ) ;
		while ( it.hasNext( ) )
		{
			Entry< String , HttpHeaderField > entry = it.next( ) ;
			HttpHeaderField field = entry.getValue( ) ;
			// Fields with null values are not sent; an empty string is still sent.
			if ( !field.isLeisure( ) )
			{
				// setRequestProperty replaces, so each name is sent once; map order decides
				// nothing else.
				con.setRequestProperty( field.getName( ) , field.getValue( ) ) ;
			}
		}
	}

	/**
	 * 转换为键值对
	 * @return 键是头部信息字段名称，值是字段值，不包括值为null的字段
	 */
	public HashMap< String , String > toMap( )
	{
		HashMap< String , String > map = new HashMap< String , String >( ) ;
		Iterator< Entry< String , HttpHeaderField > > it = m_Fields.entrySet( )
				.iterator( ) ;
		while ( it.hasNext( ) )
		{
			Entry< String , HttpHeaderField > entry = it.next( ) ;
			HttpHeaderField field = entry.getValue( ) ;
			if ( !field.isLeisure( ) )
			{
				// Keys use each field's own name spelling, not the lowercase map key.
				map.put( field.getName( ) , field.getValue( ) ) ;
			}
		}
		return map ;
	}

}
