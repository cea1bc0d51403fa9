package com.jalvodor.common;

/**
 * 表示时刻的类
 */
public class Moment {
	/**
	 * Holds a time of day; each constructor and setter keeps hour in 0..23 and minute and second
	 * in 0..59.
	 */
	private int m_Hour, m_Minute, m_Second;

	/**
	 * 使用时、分和秒初始化新的实例
	 * @param hour 小时
	 * @param minute 分钟
	 * @param second 秒
	 */
	public Moment(int hour, int minute, int second){
		if(hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59)
			throw new IllegalArgumentException();
		m_Hour = hour;
		m_Minute = minute;
		m_Second = second;
	}

	/**
	 * 初始化新的实例
	 */
	public Moment(){
		this(0, 0, 0);
	}

	/**
	 * 获得小时
	 * @return 小时
	 */
	public int getHour(){
		return m_Hour;
	}

	/**
	 * 设置小时
	 * @param hour 小时
	 */
	public void setHour(int hour){
		if(hour < 0 || hour > 23) throw new IllegalArgumentException();
		m_Hour = hour;
	}

	/**
	 * 获得分钟
	 * @return 分钟
	 */
	public int getMinute(){
		return m_Minute;
	}

	/**
	 * 设置分钟
	 * @param minute 分钟
	 */
	public void setMinute(int minute){
		if(minute < 0 || minute > 59) throw new IllegalArgumentException();
		m_Minute = minute;
	}

	/**
	 * 获得秒
	 * @return 秒
	 */
	public int getSecond(){
		return m_Second;
	}

	/**
	 * 设置秒
	 * @param second 秒
	 */
	public void setSecond(int second){
		if(second < 0 || second > 59) throw new IllegalArgumentException();
		m_Second = second;
	}

	/**
	 * 将字符串表示的时刻转换为Moment实例
	 * @param time 表示时刻的字符串(支持(时:分:秒)、(时:分)和(时)格式)
	 * @return 由字符串表示的时刻构造出的Moment实例
	 */
	public static Moment parse(String time){
		if(time == null || time.isEmpty()) throw new IllegalArgumentException();

		// With String.split, trailing empty parts are dropped, so "8:" parses as 08:00:00, while
		// "8::5" fails on the empty minute.
		String[] tds = time.split(":");
		// More than three parts, such as "1:2:3:4", is rejected.
		if(tds.length > 3) throw new IllegalArgumentException();

		int h,m,s;

		// An unparseable part becomes -1 through the default value, so the range check below
		// rejects it.
		h = Convert.toInteger(tds[0], -1);
		if(h < 0 || h > 23) throw new IllegalArgumentException();

		if(tds.length > 1){
			m = Convert.toInteger(tds[1], -1);
			if(m < 0 || m > 59) throw new IllegalArgumentException();
		}
		else m = 0;

		if(tds.length > 2){
			s = Convert.toInteger(tds[2], -1);
			if(s < 0 || s > 59) throw new IllegalArgumentException();
		}
		else s = 0;

		return new Moment(h, m, s);
	}

	public String toString(){
		// Always zero-padded to two digits, e.g. 8:5:0 gives "08:05:00", so parse(toString())
		// rebuilds the same moment.
		return String.format("%02d:%02d:%02d", m_Hour, m_Minute, m_Second);
	}
}
