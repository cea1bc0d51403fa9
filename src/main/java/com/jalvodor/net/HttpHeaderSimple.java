package com.jalvodor.net;

/**
 * HTTP 头部消息字段的简单实现
 */
public class HttpHeaderSimple extends HttpHeaderField
{

	/**
	 * 构造函数
	 * @param name HTTP 头部消息字段名称
	 * @param value HTTP 头部消息字段值
	 */
	public HttpHeaderSimple( String name , String value )
	{
		super( name , value ) ;
	}

	/**
	 * 规范化字段值
	 * @param doodad 字段值
	 */
	@Override
	protected void revise( String doodad )
	{
	}

	/**
	 * 检查是否需要轮询重建字段值
	 * @return 需要时为true｜否则返回 false
	 */
	@Override
	protected boolean reconstitute( )
	{
		// The stored string is always final here, so getValue() never calls constitute().
		return false ;
	}

	/**
	 * 构建字段值
	 * @return 字段值
	 */
	@Override
	protected String constitute( )
	{
		// Must stay unreachable: reconstitute() returns false, and calling this from getValue()
		// would otherwise recurse without end.
		return getValue( ) ;
	}

	/**
	 * 清空扩展内容
	 */
	@Override
	protected void purge( )
	{
	}

}
