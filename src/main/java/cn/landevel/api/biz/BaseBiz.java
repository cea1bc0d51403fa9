/*
 * Shared page-size constants for the biz classes that extend it.
 */
package cn.landevel.api.biz;

public class BaseBiz {
	
	/**
	 * 默认的页数大小
	 */
	public static final int DEFAULT_PAGE_COUNT = 10;

	/**
	 * 默认的页数大小
	 */
	public static final int DEFAULT_PAGE_COUNT_10 = 10;
	
	public  static final int DEFAULT_PAGE_COUNT_5 = 5;

}
