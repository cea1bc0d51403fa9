package com.jalvodor.net;

/**
 * 范围边界
 */
public class RangeBoundary
{
	// 起始位置，可为空
	private Long m_Beginning ;
	// 结束位置，可为空
	private Long m_Ending ;

	/**
	 * 构造函数
	 * @param beginning 起始位置，为null时表示后缀
	 * @param ending 结束位置，为null时表示前缀
	 * @exception IllegalArgumentException 在参数为小于0的非null值时产生
	 */
	public RangeBoundary( Long beginning , Long ending )
	{
		// 校验参数
		if ( ( beginning != null && beginning < 0 )
				|| ( ending != null && ending < 0 ) )
			throw new IllegalArgumentException( ) ;
		// 内部赋值
		m_Beginning = beginning ;
		// A null end means "from beginning to the end"; a null beginning means a suffix of that
		// many units.
		m_Ending = ending ;
	}

	/**
	 * 构造函数
	 * @param beginning 起始位置，后缀时使用null
	 * @param ending 结束位置
	 * @exception IllegalArgumentException 在参数为小于0的值时产生
	 */
	public RangeBoundary( Long beginning , long ending )
	{
		// Boxing feeds the checked constructor, so negative values still throw.
		this( beginning , new Long( ending ) ) ;
	}

	/**
	 * 构造函数
	 * @param beginning 起始位置
	 * @param ending 结束位置，前缀时使用null
	 * @exception IllegalArgumentException 在参数为小于0的值时产生
	 */
	public RangeBoundary( long beginning , Long ending )
	{
		this( new Long( beginning ) , ending ) ;
	}

	/**
	 * 构造函数
	 * @param beginning 起始位置
	 * @param ending 结束位置
	 * @exception IllegalArgumentException 在参数为小于0的值时产生
	 */
	public RangeBoundary( long beginning , long ending )
	{
		this( new Long( beginning ) , new Long( ending ) ) ;
	}

	/**
	 * 构造函数，该构造函数构建任意范围边界
	 */
	public RangeBoundary( )
	{
		// Both ends null is the arbitrary range, printed as "*".
		this( null , null ) ;
	}

	/**
	 * 获取起始位置
	 * @return 起始位置，为null时表示没有设定
	 */
	public Long getBeginning( )
	{
		return m_Beginning ;
	}

	/**
	 * 设定起始位置
	 * @param beginning 起始位置
	 * @exception IllegalArgumentException 若非null但值小于0的时候产生
	 */
	public void setBeginning( Long beginning )
	{
		// Same rule as the constructor: null is allowed, negatives are not.
		if ( beginning != null && beginning < 0 )
			throw new IllegalArgumentException( ) ;
		m_Beginning = beginning ;
	}

	/**
	 * 设定起始位置
	 * @param beginning 起始位置
	 * @exception IllegalArgumentException 当beginning参数小于0的时候产生
	 */
	public void setBeginning( long beginning )
	{
		setBeginning( new Long( beginning ) ) ;
	}

	/**
	 * 获取结束位置
	 * @return 结束位置，为null时表示没有设定
	 */
	public Long getEnding( )
	{
		return m_Ending ;
	}

	/**
	 * 设定结束位置
	 * @param ending 结束位置
	 * @exception IllegalArgumentException 若非null但值小于0的时候产生
	 */
	public void setEnding( Long ending )
	{
		if ( ending != null && ending < 0 )
			throw new IllegalArgumentException( ) ;
		m_Ending = ending ;
	}

	/**
	 * 设定结束位置
	 * @param ending 结束位置
	 * @exception IllegalArgumentException 当ending参数小于0的时候产生
	 */
	public void setEnding( long ending )
	{
		setEnding( new Long( ending ) ) ;
	}

	/**
	 * 测试范围边界是否是非法
	 * @return 非法返回true｜否则返回false
	 */
	public boolean isIllegal( )
	{
		// Only both ends set and beginning greater than ending is illegal; e.g. 5-3 is illegal,
		// 3-3 is not. Setters and constructors do not check this.
		return ( m_Beginning != null && m_Ending != null
				&& m_Beginning > m_Ending ) ;
	}

	/**
	 * 测试范围边界是否是任意范围
	 * @return 是任意范围返回true|否则返回false
	 */
	public boolean isArbitrary( )
	{
		return ( m_Beginning == null && m_Ending == null ) ;
	}

	/**
	 * 返回范围边界字符串
	 * @return 范围边界字符串
	 */
	@Override
	public String toString( )
	{
		// Examples: (null,null) gives "*", (null,500) gives "-500", (100,null) gives "100-",
		// (0,99) gives "0-99".
		return ( m_Beginning == null && m_Ending == null ) ? "*"
				: ( m_Beginning == null ) ? ( "-" + m_Ending )
						: ( m_Ending == null ) ? ( m_Beginning + "-" ) : ( m_Beginning
								+ "-" + m_Ending ) ;
	}

	/**
	 * 解析范围边界字符串
	 * @param value 范围边界字符串
	 * @return 范围边界|异常或非法返回null
	 */
	public static RangeBoundary parse( String value )
	{
		RangeBoundary boundary = null ;
		if ( value != null )
		{
			String s = value.trim( ) ;
			// Null, empty or blank input returns null.
			if ( !s.isEmpty( ) )
			{
				if ( s.equals( "*" ) )
				{
					boundary = new RangeBoundary( ) ;
				}
				else if ( s.length( ) == 1 )
				{
					// 长度为1的字符串有效的情况只有上面一种
				}
				else
				{
					// Only the first '-' splits, so "-5-3" gives an empty start and "5-3" as the
					// end, which fails to parse and returns null.
					int index = s.indexOf( '-' ) ;
					if ( index != -1 )
					{
						try
						{
							// 解析起始位置
							String from = s.substring( 0 , index ).trim( ) , to = s
									.substring( index + 1 ).trim( ) ;
							// A number that is not a long throws and is caught, returning null.
							Long beginning = from.isEmpty( ) ? null
									: Long.parseLong( from ) ;
							// A leading '-' is always taken as the split, so a negative start
							// cannot come from the text; the check guards the rule anyway.
							if ( beginning == null || beginning >= 0 )
							{
								Long ending = to.isEmpty( ) ? null : Long
										.parseLong( to ) ;
								// The result can still be illegal, e.g. "9-2"; callers must check
								// isIllegal().
								if ( ending == null || ending >= 0 )
									boundary = new RangeBoundary( beginning ,
											ending ) ;
							}
						}
						catch ( Exception e )
						{
						}
					}
				}
			}
		}
		// Null means the text was not a valid boundary.
		return boundary ;
	}

}
