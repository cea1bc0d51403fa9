package com.jalvodor.net;

/**
 * HTTP 头部消息字段
 */
public abstract class HttpHeaderField
{
	// 字段名称
	private String m_Name;
	// 字段值
	private String m_Value;

	/**
	 * 构造函数
	 * @param name HTTP 头部消息字段名称
	 * @param value HTTP 头部消息字段值
	 * @exception IllegalArgumentException 在 name 参数为 null 时产生
	 */
	public HttpHeaderField( String name , String value )
	{
		// A null name would fail at trim() below, so it is turned into IllegalArgumentException
		// here; a null value is allowed and means "empty".
		if ( name == null ) throw new IllegalArgumentException() ;
		m_Name = name.trim() ;
		m_Value = value ;
	}

	/**
	 * 获取字段名称
	 * @return 字段名称
	 */
	public String getName( )
	{
		return m_Name ;
	}

	/**
	 * 获取字段值
	 * @return 字段值
	 */
	public String getValue( )
	{
		// Subclasses that build their value from parts ask for a rebuild here, so the stored
		// string is refreshed on every read.
		if ( reconstitute( ) )
		{
			m_Value = constitute( ) ;
		}
		return m_Value ;
	}

	/**
	 * 设定字段值
	 * @param value 字段值
	 */
	public void setValue( String value )
	{
		m_Value = value ;
		// The raw string is stored first, then handed to the subclass so it can split it into its
		// own parts.
		revise( m_Value ) ;
	}

	/**
	 * 测试字段是否为空
	 * @return 内容为空时返回true｜否则返回 false
	 */
	public boolean isLeisure( )
	{
		// Goes through getValue() so a rebuilt value counts, not only the stored string.
		return ( getValue( ) == null ) ;
	}

	/**
	 * 清空内容
	 */
	public void clear( )
	{
		m_Value = null ;
		// Subclass parts are cleared after the string, so a later rebuild starts from nothing.
		purge( ) ;
	}

	/**
	 * 规范化字段值
	 * @param value 字段值
	 */
	protected abstract void revise( String value ) ;

	/**
	 * 检查是否需要轮询重建字段值
	 * @return 需要时为true｜否则返回false
	 */
	protected abstract boolean reconstitute( ) ;

	/**
	 * 构建字段值
	 * @return 字段值
	 */
	protected abstract String constitute( ) ;

	/**
	 * 清空扩展内容
	 */
	protected abstract void purge( ) ;

}
