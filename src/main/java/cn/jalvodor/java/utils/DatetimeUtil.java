/*
 * Formats times as text using the device's default time zone and locale. toTimeString adds an
 * offset to today's local midnight; the two convertDateTime overloads turn a seconds or
 * milliseconds timestamp into a relative label or a formatted date, depending on how long ago it
 * was.
 */
package cn.jalvodor.java.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间操作类
 * 
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DatetimeUtil {
	/**
	 * 将当天零点加上给定毫秒数后的时间转换为 Format
	 * 
	 * @param milliseconds
	 * @param format
	 * @return
	 */
	public static String toTimeString(int milliseconds, String format) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		// Adding to midnight rolls over correctly: 5400000 with "HH:mm" gives "01:30", and a
		// negative value lands on the previous day.
		c.add(Calendar.MILLISECOND, milliseconds);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/**
	 * 时间格式为秒级Unix时间戳
	 * 
	 * @param time
	 * @return
	 */
	public static String convertDateTime(int time) {
		// 秒转换为毫秒
		long jTime = time * 1000L;

		// Reference point is the last millisecond of today, so whole days counted from it match
		// calendar days rather than 24-hour spans ending now.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(Calendar.HOUR_OF_DAY, 23);
		calendar1.set(Calendar.MINUTE, 59);
		calendar1.set(Calendar.SECOND, 59);
		calendar1.set(Calendar.MILLISECOND, 999);
		// The time multiplication is done in long, so any int count of seconds converts without
		// overflow.
		long timeout = calendar1.getTimeInMillis() - jTime;
		String ctimeStr = null;
		// A year or more before the end of today is shown with the year, e.g. "2020-03-05 14:30".
		if (timeout / (365L * 24 * 3600 * 1000L) > 0) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ctimeStr = df.format(jTime);
		} else {
			long oneMinute = 60 * 1000L;
			long oneHour = 60 * oneMinute;
			long oneDay = 24 * oneHour;
			long oneYear = 365 * oneDay;
			DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
			if (timeout / oneYear > 0) {
				ctimeStr = df.format(jTime);
			} else {
				// Counted from the end of today: 0 means earlier today, 1 means yesterday, e.g. 30
				// hours before midnight tonight gives 1.
				long days = timeout / oneDay;
				if (days == 1) {
					ctimeStr = "昨天 "
							+ new SimpleDateFormat("HH:mm").format(jTime);
				} else if (days == 0) {
					// Within today, the age is measured again from now so that hours and minutes
					// are real elapsed time.
					timeout = Calendar.getInstance().getTimeInMillis() - jTime;
					// An hour or more ago gives the clock time after the today prefix; less than
					// that falls through to minutes.
					if (timeout / oneHour > 0) {
						ctimeStr = "今天 "
								+ new SimpleDateFormat("HH:mm").format(jTime);
					} else {
						long minutes = timeout / oneMinute;
						// Two or more minutes gives "N分钟前"; anything shorter, including a time
						// later today, gives "刚刚".
						if (minutes > 1) {
							ctimeStr = minutes + "分钟前";
						} else {
							ctimeStr = "刚刚";
						}
					}

				} else {
					ctimeStr = df.format(jTime);
				}
			}
		}

		return ctimeStr;
	}

	/**
	 * 时间格式为毫秒
	 * 
	 * @param time
	 * @return
	 */
	public static String convertDateTime(long time) {
		// Takes epoch milliseconds and measures the age from now rather than from the end of
		// today.
		long ctime = time;
		long timeout = Calendar.getInstance().getTime().getTime() - ctime;
		String ctimeStr = null;
		if (timeout / (365L * 24 * 3600 * 1000L) > 0) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ctimeStr = df.format(ctime);
		} else {
			DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
			timeout = timeout % (365L * 24 * 3600 * 1000L);
			// Any age from one day up to a year shows "MM-dd HH:mm" without the year.
			if (timeout / (30L * 24 * 3600 * 1000L) > 0) {
				ctimeStr = df.format(ctime);
			} else {
				timeout = timeout % (30L * 24 * 3600 * 1000L);
				if (timeout / (24L * 3600 * 1000L) > 0) {
					ctimeStr = df.format(ctime);
				} else {
					timeout = timeout % (24L * 3600 * 1000L);
					// Integer division truncates, so 90 minutes ago (5400000 ms) gives "1小时前".
					if (timeout / (3600 * 1000L) > 0L) {
						ctimeStr = timeout / (3600 * 1000L) + "小时前";
					} else {
						timeout = timeout % (3600 * 1000L);
						// Under an hour, whole minutes are shown; under a minute, and any future
						// time, gives "刚刚".
						if (timeout / (60 * 1000L) > 0L) {
							ctimeStr = timeout / (60 * 1000L) + "分钟前";
						} else {
							ctimeStr = "刚刚";
						}
					}
				}
			}
		}
		return ctimeStr;
	}
}
