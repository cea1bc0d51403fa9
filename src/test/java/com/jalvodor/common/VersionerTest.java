package com.jalvodor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VersionerTest {

    @Test
    public void fieldsArePackedFromTheTopBitAndRoundTrip() {
        // Widths 8, 8 and 16 are taken from the top bit down, so 1.2.3 fills the top 32 bits as
        // 01, 02 and 0003, and the low 32 bits stay zero.
        Versioner v = new Versioner("8,8,16");
        assertEquals("1.2.0", v.toWriting(0x0102000000000000L));
        assertEquals(0x0102000300000000L, v.toInt64("1.2.3"));
        // A 16-bit segment holds up to 2^16 − 1.
        assertEquals(65535L, v.getSegmentLimit(2));
        // the top bit comes back as a negative long and prints unsigned
        long top = v.toInt64("255.255.65535");
        assertTrue(top < 0);
        assertEquals("255.255.65535", v.toWriting(top));
        // A single 64-bit segment prints −1 as 2^64 − 1.
        assertEquals("18446744073709551615", new Versioner(64).toWriting(-1L));
        // '-' is the separator, and two 4-bit segments read the top byte 0x34 as 3 and 4.
        assertEquals("3-4", new Versioner('-', 4, 4).toWriting(0x3400000000000000L));
    }

    @Test
    public void badLayoutsAndValuesAreRefused() {
        assertTrue(Versioner.verifySegments("16,16,32"));
        // Every width must be at least 1 and the total at most 64, so 32 + 33 = 65 is refused.
        for (String s : new String[] { null, "", "0", "65", "32,33", "a,1" })
            assertFalse(s, Versioner.verifySegments(s));
        // A digit is refused as separator.
        try { new Versioner('1', 8); fail(); } catch (IllegalArgumentException expected) { }
        // 40 + 30 bits exceed 64.
        try { new Versioner(40, 30); fail(); } catch (IllegalArgumentException expected) { }

        Versioner v = new Versioner(8, 8);
        // Each value must fit its width (256 > 255) and be non-negative, and the count must equal
        // the number of segments.
        for (String s : new String[] { "256.0", "-1.0", "1", "1.2.3", "a.b", "" }) {
            try {
                v.toInt64(s);
                fail(s);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
