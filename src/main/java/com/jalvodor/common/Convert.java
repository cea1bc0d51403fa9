package com.jalvodor.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 数据转换类
 */
public final class Convert {

    /**
     * 按字符集解码字节序列；data为null或字符集不可用时返回null
     */
    public static String getString(byte[] data, String charset) {
        if (data == null) return null;
        try {
            // Charset.forName throws for a null, illegal or unsupported name, and that becomes a
            // null result.
            return new String(data, Charset.forName(charset));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按字符集编码字符串；s为null或字符集不可用时返回null
     */
    public static byte[] getBytes(String s, String charset) {
        if (s == null) return null;
        try {
            return s.getBytes(Charset.forName(charset));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getUtf8Bytes(String s) {
        // UTF-8 is always present, so no exception needs catching.
        return (s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    public static String getUtf8String(byte[] data) {
        return (data == null ? null : new String(data, StandardCharsets.UTF_8));
    }

    /**
     * 字符串转整数，空串或格式错误时返回缺省值
     */
    public static int toInteger(String s, int defValue) {
        if (s == null) return defValue;
        try {
            // Trimming lets " 42 " give 42. An empty string or an out-of-range value such as
            // "3000000000" gives defValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 字节序列转十六进制字符串
     * @param upperCase 是否使用大写字母
     */
    public static String bytesToHexstr(byte[] data, boolean upperCase) {
        if (data == null) return null;
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // b >> 4 sign-extends a negative byte, and the mask keeps only the high nibble.
            // Example: the byte 0xAB becomes "ab".
            builder.append(digits.charAt((b >> 4) & 0x0f));
            builder.append(digits.charAt(b & 0x0f));
        }
        return builder.toString();
    }
}
