package com.jalvodor.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间实用类
 */
public final class DateUtility {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式输出日期（本地时区）
     */
    public static String format(Date date, String pattern) {
        // A new formatter each call, because SimpleDateFormat is not thread-safe when shared.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析日期（本地时区）
     */
    public static Date parse(String s) throws Exception {
        // Throws ParseException when the text does not match the pattern.
        return new SimpleDateFormat(DEFAULT_PATTERN).parse(s);
    }

    /**
     * 取得Unix时间（秒）
     */
    public static long getUnixTime(Date date) {
        // Integer division drops the milliseconds (1999 ms gives 1) and rounds pre-1970 times
        // toward zero.
        return date.getTime() / 1000;
    }

    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 按HTTP协议格式输出GMT时间，如 Sun, 06 Nov 1994 08:49:37 GMT
     */
    public static String formatGmt(Date date) {
        // Locale.US keeps the day and month names in English whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
