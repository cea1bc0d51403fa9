package com.jalvodor.net;

import java.util.ArrayList;

/**
 * 范围说明
 */
public class RangeSpecifier
{
	// 单位
	private String m_Unit ;
	// 范围边界列表
	private ArrayList< RangeBoundary > m_Boundarys ;

	/**
	 * 构造函数
	 * @param unit 单位
	 */
	public RangeSpecifier( String unit )
	{
		// A null unit becomes "" so toString() never prints "null".
		m_Unit = ( unit == null ) ? "" : unit.trim( ) ;
		m_Boundarys = new ArrayList< RangeBoundary >( ) ;
	}

	/**
	 * 构造函数
	 */
	public RangeSpecifier( )
	{
		// The default unit is "bytes".
		this( "bytes" ) ;
	}

	/**
	 * 获取单位
	 * @return 单位
	 */
	public String getUnit( )
	{
		return m_Unit ;
	}

	/**
	 * 设定单位
	 * @param unit 单位
	 */
	public void setUnit( String unit )
	{
		m_Unit = ( unit == null ) ? "" : unit.trim( ) ;
	}

	/**
	 * 获取范围边界数
	 * @return 范围边界数
	 */
	public int size( )
	{
		return m_Boundarys.size( ) ;
	}

	/**
	 * 检测指定范围边界是否存在
	 * @param boundary 范围边界
	 * @return 存在返回true｜否则false
	 */
	public boolean contains( RangeBoundary boundary )
	{
		// RangeBoundary does not override equals, so this matches the same object only, not an
		// equal range.
		return m_Boundarys.contains( boundary ) ;
	}

	/**
	 * 获取指定范围边界的位置
	 * @param boundary 范围边界
	 * @return 位置
	 */
	public int indexOf( RangeBoundary boundary )
	{
		return m_Boundarys.indexOf( boundary ) ;
	}

	/**
	 * 获取指定位置的范围边界
	 * @param index 位置
	 * @return 范围边界不存在返回null
	 */
	public RangeBoundary get( int index )
	{
		// An index out of range gives null instead of throwing.
		return ( index >= 0 && index < m_Boundarys.size( ) ) ? m_Boundarys
				.get( index ) : null ;
	}

	/**
	 * 添加一个范围边界
	 * @param boundary 范围边界
	 * @exception IllegalArgumentException 在参数为null时产生
	 */
	public void add( RangeBoundary boundary )
	{
		// Nulls are refused so toString() can call each boundary without a check.
		if ( boundary == null ) throw new IllegalArgumentException( ) ;
		m_Boundarys.add( boundary ) ;
	}

	/**
	 * 移除指定位置处的范围边界
	 * @param index 指定位置
	 * @return 范围边界不存在返回null
	 */
	public RangeBoundary remove( int index )
	{
		return ( index >= 0 && index < m_Boundarys.size( ) ) ? m_Boundarys
				.remove( index ) : null ;
	}

	/**
	 * 移除指定的范围边界
	 * @param boundary 范围边界
	 * @return 存在返回true此外false
	 */
	public boolean remove( RangeBoundary boundary )
	{
		// Matches by identity, like contains().
		return m_Boundarys.remove( boundary ) ;
	}

	/**
	 * 清空范围边界
	 */
	public void clear( )
	{
		m_Boundarys.clear( ) ;
	}

	/**
	 * 返回范围说明
	 * @return 范围说明
	 */
	@Override
	public String toString( )
	{
		StringBuilder builder = new StringBuilder( ) ;
		// Example: unit "bytes" with 0-99 and -500 gives "bytes=0-99,-500"; with no boundaries it
		// gives "bytes=".
		builder.append( m_Unit ) ;
		builder.append( "=" ) ;
		for ( int i = 0 ; i < m_Boundarys.size( ) ; ++i )
		{
			builder.append( ( i > 0 ) ? "," : "" ) ;
			builder.append( m_Boundarys.get( i ).toString( ) ) ;
		}
		return builder.toString( ) ;
	}

	/**
	 * 解析范围说明
	 * @param value 范围说明
	 * @return 范围说明|异常返回null
	 */
	public static RangeSpecifier parse( String value )
	{
		RangeSpecifier specifier = null ;
		if ( value != null )
		{
			// The unit is taken before the first '='; text without '=' gives null.
			int index = value.indexOf( '=' ) ;
			if ( index != -1 )
			{
				specifier = new RangeSpecifier( value.substring( 0 , index ) ) ;
				String[] bounds = value.substring( index + 1 ).split( "," ) ;
				// "bytes=" or "bytes= " parses to a specifier with no boundaries instead of
				// failing on the empty part.
				if ( bounds.length != 1 || !bounds[ 0 ].trim( ).isEmpty( ) )
				{
					for ( int i = 0 ; i < bounds.length ; ++i )
					{
						// One bad part fails the whole parse, so no partial list is returned.
						RangeBoundary boundary = RangeBoundary.parse( bounds[ i ] ) ;
						if ( boundary == null )
							return null ;
						else
							specifier.add( boundary ) ;
					}
				}
			}
		}
		return specifier ;
	}

}
