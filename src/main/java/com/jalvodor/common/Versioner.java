/*
 * Converts between a long and a delimited version string by splitting the high-order bits into
 * fields of set bit widths, with the first field the most significant. The constructor checks the
 * widths and records each field's largest value. toWriting cuts the fields out by shifting inside
 * a 64-bit mask, and toInt64 checks each field against its limit and ORs it back into place. Bits
 * below the total width are ignored by toWriting and left zero by toInt64.
 */
package com.jalvodor.common;

import java.math.BigInteger;

public class Versioner {
    private static final char DEFAULT_DELIMITER = '.';
    /**
     * This field is static, so all instances share it and every constructor sets it again; it
     * clips shifted values back to 64 bits.
     */
    private static BigInteger m_Mask;
    private char m_Delimiter;
    private int m_Occupancy;
    private int[] m_Segements;
    private BigInteger[] m_Boundarys;

    public Versioner(char delimiter, int... segments) {
        if (segments == null) {
            throw new NullPointerException();
        }
        // A digit delimiter is refused because field text is made of decimal digits, and a digit
        // could not be told apart from them.
        if (Character.isDigit(delimiter)) {
            throw new IllegalArgumentException();
        }
        if (segments.length == 0) {
            throw new IllegalArgumentException();
        }

        m_Mask = toBigInteger(-1);
        m_Delimiter = delimiter;
        m_Occupancy = 0;
        m_Segements = new int[segments.length];
        m_Boundarys = new BigInteger[segments.length];

        int phase = 0;
        for (int i = 0; i < segments.length; i++) {
            // Each width is checked, and the running total is checked after each one, so (32, 32)
            // passes but (32, 33) fails at the second field.
            if (segments[i] < 1 || segments[i] > 64) {
                throw new IllegalArgumentException();
            }

            m_Occupancy += segments[i];

            if (m_Occupancy > 64) {
                throw new IllegalArgumentException();
            }

            m_Segements[i] = segments[i];
            // Because phase plus width never exceeds 64, this yields exactly width one bits, for
            // example 255 for an 8-bit field.
            m_Boundarys[i] = m_Mask.shiftLeft(phase).and(m_Mask).shiftRight(64 - m_Segements[i]);

            phase += m_Segements[i];
        }
    }
    
    public Versioner(char delimiter, String segments) {
        this(delimiter, transform(segments));
    }

    public Versioner(int... segments) {
        this(DEFAULT_DELIMITER, segments);
    }

    public Versioner(String segments) {
        this(DEFAULT_DELIMITER, transform(segments));
    }

    private static BigInteger toBigInteger(long value) {
        return new BigInteger(1, BitConvert.int64ToBytes(value, true));
    }
    
    /**
     * Parses a comma-separated width list such as "8,8,16" under the same rules as the int
     * constructor; a non-numeric entry is wrapped in IllegalArgumentException.
     */
    private static int[] transform(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (value.isEmpty()) {
            throw new IllegalArgumentException();
        }

        String[] strs = value.split(",");
        int[] segments = new int[strs.length];

        int n = 0;
        for (int i = 0; i < strs.length; i++) {
            int len = 0;
            try {
                len = Integer.parseInt(strs[i]);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }

            if (len < 1 || len > 64) {
                throw new IllegalArgumentException();
            }

            n += len;

            if (n > 64) {
                throw new IllegalArgumentException();
            }

            segments[i] = len;
        }

        return segments;
    }

    public char getDelimeter() {
        return m_Delimiter;
    }

    public int getSegmentCount() {
        return m_Segements.length;
    }

    public int getOccupancy() {
        return m_Occupancy;
    }

    /**
     * Returns true only when transform accepts the text; any exception, including the one for
     * null, becomes false.
     */
    public static boolean verifySegments(String segments) {
        boolean result = false;

        try {
            transform(segments);

            result = true;
        } catch (Exception ex) {

        }

        return result;
    }
    
    public int getSegmentScale(int index) {
        return m_Segements[index];
    }

    public long getSegmentLimit(int index) {
        return m_Boundarys[index].longValue();
    }

    public String toWriting(long value) {
        BigInteger source = toBigInteger(value);

        String[] strs = new String[m_Segements.length];
        int phase = 0;
        for (int i = 0; i < m_Segements.length; i++) {
            BigInteger seg = source.shiftLeft(phase).and(m_Mask).shiftRight(64 - m_Segements[i]);
            phase += m_Segements[i];

            strs[i] = seg.toString();
        }

        return StringUtility.join(strs, Character.toString(m_Delimiter));
    }

    public long toInt64(String writing) {
        if (writing == null) {
            throw new NullPointerException();
        }
        if (writing.isEmpty()) {
            throw new IllegalArgumentException();
        }

        String[] strs = StringUtility.split(writing, Character.toString(m_Delimiter));
        if (strs.length != m_Segements.length) {
            throw new IllegalArgumentException();
        }

        BigInteger value = BigInteger.ZERO;
        int phase = 0;
        for (int i = 0; i < m_Segements.length; i++) {
            BigInteger seg = BigInteger.ZERO;
            try {
                seg = new BigInteger(strs[i]);
            } catch (Exception e) {
                throw new IllegalArgumentException();
            }

            if (seg.signum() == -1 || seg.compareTo(m_Boundarys[i]) == 1) {
                throw new IllegalArgumentException();
            }

            // Each field is placed just below the fields before it: for widths (8,8,16), "1.2.3"
            // puts 1 at bit 56, 2 at bit 48 and 3 at bit 32, giving 0x0102000300000000.
            value = value.or(seg.shiftLeft(64 - phase - m_Segements[i]).and(m_Mask));

            phase += m_Segements[i];
        }

        // longValue keeps the low 64 bits, so a result with the top bit set comes back negative.
        return value.longValue();
    }

}
