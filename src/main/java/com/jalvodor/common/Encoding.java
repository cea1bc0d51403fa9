package com.jalvodor.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 字符编码
 */
public final class Encoding {

    public static final Encoding UTF8 = new Encoding(StandardCharsets.UTF_8);

    private final Charset m_Charset;

    /**
     * The constructor is private, so the only instances are the constants declared here.
     */
    private Encoding(Charset charset) {
        m_Charset = charset;
    }

    /**
     * 字符集名称，如 "UTF-8"
     */
    public String name() {
        // Returns the canonical charset name.
        return m_Charset.name();
    }

    public byte[] getBytes(String s) {
        return (s == null ? null : s.getBytes(m_Charset));
    }

    public String getString(byte[] data) {
        return (data == null ? null : new String(data, m_Charset));
    }
}
