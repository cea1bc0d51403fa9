package com.jalvodor.net;

import com.jalvodor.common.Convert;
import com.jalvodor.common.Encoding;
import com.jalvodor.io.IOUtility;
import com.jalvodor.thread.ITask;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * WEB HTTP 客户端访问对象
 */
public class WebHttpClient implements ITask
{
	// 默认超时时长，单位毫秒
	private static final int DEFAULT_TIMEOUT = 30 * 1000 ;

	// 连接超时，单位毫秒
	private int m_ConnectTimeout = DEFAULT_TIMEOUT ;
	// 读取反馈超时，单位毫秒
	private int m_ReadTimeout = DEFAULT_TIMEOUT ;

	// 该属性记录访问地址
	private URL m_Url = null ;
	// 该属性记录 HTTP 请求方法，默认为GET
	private String m_HttpMethod = "GET" ;
	// 该属性记录 HTTP 请求头部信息集合
	private WebHttpHeader m_RequestHeader = new WebHttpHeader( ) ;
	// 该属性记录 HTTP 请求内容，可能为null
	private byte[] m_RequestContent = null ;
	// 该属性记录 HTTP 反馈头部信息集合
	private WebHttpHeader m_ResponseHeader = new WebHttpHeader( ) ;
	// 该属性记录 HTTP 反馈状态码
	private int m_ResponseCode = -1 ;
	// 该属性记录 HTTP 反馈内容，可能为null
	private byte[] m_ResponseContent = null ;

	/**
	 * 构造函数
	 */
	public WebHttpClient( )
	{
		// Default request type is text/html in UTF-8; the other constructors change it after this
		// runs.
		HttpHeaderContentType ctheader = m_RequestHeader.contentType( ) ;
		ctheader.setSuperior( "text/html" ) ;
		ctheader.setCharset( Encoding.UTF8.name( ) ) ;
	}

	/**
	 * 构造函数
	 * @param contentType HTTP 请求内容类型
	 */
	public WebHttpClient( String contentType )
	{
		this( ) ;
		// Only the main type changes here; the UTF-8 charset set above stays.
		m_RequestHeader.setContentType( contentType ) ;
	}

	/**
	 * 构造函数
	 * @param contentType HTTP 请求内容类型
	 * @param charset HTTP 请求内容字符集
	 */
	public WebHttpClient( String contentType , String charset )
	{
		this( ) ;
		HttpHeaderContentType ctheader = m_RequestHeader.contentType( ) ;
		ctheader.setSuperior( contentType ) ;
		ctheader.setCharset( charset ) ;
	}

	/**
	 * 设定连接超时时长
	 * @param timeout 时长（单位毫秒)，若为0则不设定超时
	 */
	public void setConnectTimeout( int timeout )
	{
		m_ConnectTimeout = timeout ;
	}

	/**
	 * 获取连接超时时长
	 * @return 连接超时时长
	 */
	public int getConnectTimeout( )
	{
		return m_ConnectTimeout ;
	}

	/**
	 * 设定读取反馈超时时长
	 * @param timeout 时长（单位毫秒），若为0则不设定超时
	 */
	public void setReadTimeout( int timeout )
	{
		m_ReadTimeout = timeout ;
	}

	/**
	 * 获取读取反馈超时时长
	 * @return 读取反馈超时时长
	 */
	public int getReadTimeout( )
	{
		return m_ReadTimeout ;
	}

	/**
	 * 设定访问地址
	 * @param address 访问地址
	 * @exception MalformedURLException 在参数address字符串描述的地址有语法错误时产生
	 */
	public void setAddress( String address ) throws MalformedURLException
	{
		m_Url = new URL( address ) ;
	}

	/**
	 * 获取访问地址
	 * @return 访问地址
	 */
	public String getAddress( )
	{
		return ( m_Url == null ) ? null : m_Url.toString( ) ;
	}

	/**
	 * 设定 HTTP 请求方法
	 * @param method HTTP 请求方法，为null时使用GET
	 */
	public void setHttpMethod( String method )
	{
		m_HttpMethod = ( method == null ) ? "GET" : method ;
	}

	/**
	 * 获取 HTTP 请求方法
	 * @return HTTP 请求方法
	 */
	public String getHttpMethod( )
	{
		return m_HttpMethod ;
	}

	/**
	 * 获取 HTTP 请求头部信息集合
	 * @return HTTP 请求头部信息集合
	 */
	public WebHttpHeader getRequestHeader( )
	{
		return m_RequestHeader ;
	}

	/**
	 * 设定 HTTP 请求内容
	 * @param data 内容对象
	 */
	public void setRequestContent( byte[] data )
	{
		m_RequestContent = data ;
	}

	/**
	 * 设定 HTTP 请求内容
	 * @param data 内容对象
	 */
	public void setRequestContent( String data )
	{
		// The request charset decides the encoding; when it is unset or blank, UTF-8 is used.
		String charset = m_RequestHeader.contentType( ).getCharset( ) ;
		if ( charset == null || charset.trim( ).isEmpty( ) )
			charset = Encoding.UTF8.name( ) ;
		m_RequestContent = Convert.getBytes( data , charset ) ;
	}

	/**
	 * 获取 HTTP 反馈头部信息集合
	 * @return HTTP 反馈头部信息集合
	 */
	public WebHttpHeader getResponseHeader( )
	{
		return m_ResponseHeader ;
	}

	/**
	 * 获取 HTTP 反馈代码
	 * @return HTTP 反馈代码，为 -1 时表示无效
	 */
	public int getResponseCode( )
	{
		return m_ResponseCode ;
	}

	/**
	 * 获取 HTTP 反馈内容字节数组
	 * @return HTTP 反馈内容字节数组
	 */
	public byte[] getResponseContent( )
	{
		return m_ResponseContent ;
	}

	/**
	 * 获取 HTTP 反馈内容字符串
	 * @return HTTP 反馈内容字符串
	 */
	public String getResponseString( )
	{
		// The response charset is used for decoding, with UTF-8 when none is given.
		String charset = m_ResponseHeader.contentType( ).getCharset( ) ;
		if ( charset == null || charset.trim( ).isEmpty( ) )
			charset = Encoding.UTF8.name( ) ;
		return Convert.getString( m_ResponseContent , charset ) ;
	}

	/**
	 * 从流中提取数据
	 * @param stream 流
	 * @param length 期望读取的字节数，若为-1表示读取到数据结束
	 * @return 数据
	 * @exception 在读取数据异常时产生
	 */
	@SuppressWarnings( "resource" )
	private byte[] extract( InputStream stream , int length ) throws Exception
	{
		byte[] buffer ;
		// -1 means the length is unknown, so it reads until the stream ends, 1024 bytes at a time.
		if ( length == -1 )
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream( ) ;
			buffer = new byte[ 1024 ] ;
			while ( true )
			{
				int size = stream.read( buffer , 0 , buffer.length ) ;
				if ( size == -1 )
					break ;
				else
					baos.write( buffer , 0 , size ) ;
			}
			buffer = baos.toByteArray( ) ;
		}
		else
		{
			buffer = new byte[ length ] ;
			int size = 0 , offset = 0 ;
			// read may return fewer bytes than asked, so it loops until all length bytes are in;
			// an early end throws EOFException.
			for ( int remain = length ; remain > 0 ; )
			{
				size = stream.read( buffer , offset , remain ) ;
				if ( size == -1 )
					throw new EOFException( ) ;
				else
				{
					remain -= size ;
					offset += size ;
				}
			}
		}
		return buffer ;
	}

	/**
	 * 从 HTTP 连接获取消息体
	 * @param con HTTP 连接
	 * @return 消息体
	 * @exception 在读取数据异常时产生
	 */
	private byte[] extractBody( HttpURLConnection con ) throws Exception
	{
		byte[] buffer ;
		int length = con.getContentLength( ) ;
		// A zero length returns an empty array without opening the stream.
		if ( length == 0 )
			buffer = new byte[ 0 ] ;
		else
		{
			InputStream input = con.getInputStream( ) ;
			buffer = extract( input , length ) ;
			IOUtility.closeInputStream( input ) ;
		}
		return buffer ;
	}

	/**
	 * 从 HTTP 连接获取错误消息体
	 * @param con HTTP 连接
	 * @return 错误消息体|无效或读取异常时为null
	 */
	private byte[] extractError( HttpURLConnection con )
	{
		byte[] buffer = null ;
		int length = con.getContentLength( ) ;
		// Any read failure is swallowed and null is returned, so callers cannot tell "no body"
		// from "read failed".
		if ( length == 0 )
			buffer = new byte[ 0 ] ;
		else
		{
			InputStream input = con.getErrorStream( ) ;
			// getErrorStream may give null when there is no error body; then null is returned.
			if ( input != null )
			{
				try
				{
					buffer = extract( input , length ) ;
				}
				catch ( Exception e )
				{
				}
				IOUtility.closeInputStream( input ) ;
			}
		}
		return buffer ;
	}

	/**
	 * 执行 HTTP 请求
	 * @exception Exception 在连接或读写数据异常时产生
	 */
	@Override
	public void execute( ) throws Exception
	{
		// 清空上次反馈
		m_ResponseCode = -1 ;
		// Cleared first so a failed call does not leave the last response. The response header is
		// only replaced once a code arrives.
		m_ResponseContent = null ;
		// 构建连接
		HttpURLConnection con = ( HttpURLConnection ) m_Url.openConnection( ) ;
		// Output is enabled only for a non-empty body; an empty array sends none.
		boolean intromit = ( m_RequestContent != null && m_RequestContent.length > 0 ) ;
		con.setConnectTimeout( m_ConnectTimeout ) ;
		con.setReadTimeout( m_ReadTimeout ) ;
		con.setAllowUserInteraction( false ) ;
		con.setDoInput( true ) ;
		con.setDoOutput( intromit ) ;
		con.setRequestMethod( m_HttpMethod ) ;
		con.setUseCaches( false ) ;
		con.setInstanceFollowRedirects( true ) ;
		// 设定请求头部信息集合
		m_RequestHeader.apply( con ) ;
		con.connect( ) ;
		try
		{
			// 若有请求体则直接发送
			if ( intromit )
			{
				OutputStream output = con.getOutputStream( ) ;
				output.write( m_RequestContent ) ;
				output.flush( ) ;
				output.close( ) ;
			}
			// 抽取 HTTP 反馈
			m_ResponseCode = con.getResponseCode( ) ;
			// -1 means the reply was not valid HTTP; headers and body are then left as they were.
			if ( m_ResponseCode != -1 )
			{
				m_ResponseHeader.parse( con ) ;
				// Error codes read the error stream, since the input stream throws for 4xx and 5xx
				// replies.
				if ( WebHttpStatus.isError( m_ResponseCode ) )
				{
					m_ResponseContent = extractError( con ) ;
				}
				else
				{
					m_ResponseContent = extractBody( con ) ;
				}
			}
		}
		catch ( IOException e )
		{
			// Only IOException disconnects before rethrow; other exceptions leave disconnect() to
			// be skipped.
			con.disconnect( ) ;
			throw e ;
		}
		con.disconnect( ) ;
	}

}
