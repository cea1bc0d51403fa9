package com.jalvodor.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**表示存储大小的类*/
public class StorageMeasure {
	/**1K说明包含1024个字节数*/public static final long KB = 1024;

	/**1M说明包含1024个千字节数*/public static final long MB = (1024 * KB);

	/**1G说明包含1024个兆字节数*/public static final long GB = (1024 * MB);

	/**1T说明包含1024个吉字节数*/public static final long TB = (1024 * GB);

	/**1P说明包含1024个太字节数*/public static final long PB = (1024 * TB);

	/**1E说明包含1024个拍字节数*/public static final long EB = (1024 * PB);

	/**将字节数除以指定的单位字节数*/
	private static BigDecimal to(long byteCount, long suffix, int scale, RoundingMode mode){
		// Exact decimal division rounded to the requested scale, e.g. 1536 bytes in KB at scale 2
		// gives 1.50.
		BigDecimal dividend,divisor;

		dividend = BigDecimal.valueOf(byteCount);
		divisor = BigDecimal.valueOf(suffix);

		return dividend.divide(divisor, scale, mode);
	}

	/**将指定字节数转换为千字节数
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@param mode 用于处理超出保留范围时的舍入方式
	@return 返回转换后千字节数*/
	public static BigDecimal toKilobyte(long byteCount, int scale, RoundingMode mode){return to(byteCount, KB, scale, mode);}

	/**将指定字节数转换为千字节数，小数位超过时采用四舍五入方式
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@return 返回转换后千字节数*/
	public static BigDecimal toKilobyte(long byteCount, int scale){return to(byteCount, KB, scale, RoundingMode.HALF_UP);}
	/**将指定字节数转换为兆字节数
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@param mode 用于处理超出保留范围时的舍入方式
	@return 返回转换后兆字节数*/
	public static BigDecimal toMegabyte(long byteCount, int scale, RoundingMode mode){return to(byteCount, MB, scale, mode);}

	/**将指定字节数转换为兆字节数，小数位超过时采用四舍五入方式
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@return 返回转换后兆字节数*/
	public static BigDecimal toMegabyte(long byteCount, int scale){return to(byteCount, MB, scale, RoundingMode.HALF_UP);}
	/**将指定字节数转换为吉字节数
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@param mode 用于处理超出保留范围时的舍入方式
	@return 返回转换后吉字节数*/
	public static BigDecimal toGigabyte(long byteCount, int scale, RoundingMode mode){return to(byteCount, GB, scale, mode);}

	/**将指定字节数转换为吉字节数，小数位超过时采用四舍五入方式
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@return 返回转换后吉字节数*/
	public static BigDecimal toGigabyte(long byteCount, int scale){return to(byteCount, GB, scale, RoundingMode.HALF_UP);}

	/**将指定字节数转换为太字节数
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@param mode 用于处理超出保留范围时的舍入方式
	@return 返回转换后太字节数*/
	public static BigDecimal toTerabyte(long byteCount, int scale, RoundingMode mode){return to(byteCount, TB, scale, mode);}

	/**将指定字节数转换为太字节数，小数位超过时采用四舍五入方式
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@return 返回转换后太字节数*/
	public static BigDecimal toTerabyte(long byteCount, int scale){return to(byteCount, TB, scale, RoundingMode.HALF_UP);}

	/**将指定字节数转换为拍字节数
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@param mode 用于处理超出保留范围时的舍入方式
	@return 返回转换后拍字节数*/
	public static BigDecimal toPetabyte(long byteCount, int scale, RoundingMode mode){return to(byteCount, PB, scale, mode);}

	/**将指定字节数转换为拍字节数，小数位超过时采用四舍五入方式
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@return 返回转换后拍字节数*/
	public static BigDecimal toPetabyte(long byteCount, int scale){return to(byteCount, PB, scale, RoundingMode.HALF_UP);}

	/**将指定字节数转换为艾字节数
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@param mode 用于处理超出保留范围时的舍入方式
	@return 返回转换后艾字节数*/
	public static BigDecimal toExabyte(long byteCount, int scale, RoundingMode mode){return to(byteCount, EB, scale, mode);}

	/**将指定字节数转换为艾字节数，小数位超过时采用四舍五入方式
	@param byteCount 指定的字节数
	@param scale 指示保留小数位数
	@return 返回转换后艾字节数*/
	public static BigDecimal toExabyte(long byteCount, int scale){return to(byteCount, EB, scale, RoundingMode.HALF_UP);}

	/**默认的缩写单位列表*/
	private static final String[] m_Suffixs={"","K","M","G","T","P","E"};

	/**获取存储大小的缩写字符串
	@param byteCount 指定字节数
	@param scale 指定小数保留位数
	@param suffixs 存储单位列表 当为null或空时，使用 "","K","M","G","T","P","E" 来进行构建
	@return 返回存储大小的缩写字符串*/
	public static String getAbbreviation(long byteCount, int scale, String... suffixs){
		// A null or empty suffix list falls back to the defaults, which run from bytes up to
		// exabytes.
		if(suffixs==null||suffixs.length==0) suffixs=m_Suffixs;

		String result;

		int maxlevel,level;
		long flag,condition;

		// Values under 1024, negative values, and one-element suffix lists print as the raw count
		// with suffixs[0].
		if(byteCount>=KB && suffixs.length!=1){
			maxlevel=suffixs.length-1;
			level=1;

			flag=KB;
			// condition counts how many whole units of the current level fit. The loop moves up a
			// level while at least 1024 of them remain and a higher suffix exists, e.g. 5,000,000
			// bytes stops at level 2 ("M").
			condition=byteCount/KB;

			// With a short suffix list, such as three entries, large values stop at the last level
			// and can show numbers of 1024 or more.
			while(condition>=1024 && level<maxlevel){
				condition/=1024;

				flag*=1024;
				level++;
			}

			// CEILING rounds up, so 1025 bytes at scale 0 gives "2K", not "1K".
			BigDecimal n=to(byteCount, flag, scale, RoundingMode.CEILING);
			// A null suffix entry is printed as nothing.
			String s=suffixs[level]==null? "":suffixs[level];

			result=n.toString()+s;
		}
		else{
			String s=suffixs[0]==null? "":suffixs[0];

			result=Long.toString(byteCount)+s;
		}
		return result;
	}

	/**获取存储大小的缩写字符串
	@param byteCount 指定字节数
	@param scale 指定小数保留位数
	@return 返回存储大小的缩写字符串*/
	public static String getAbbreviation(long byteCount, int scale){
		return getAbbreviation(byteCount, scale, m_Suffixs);
	}
}
