package com.jalvodor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MomentTest {

    @Test
    public void parsesEachFormAndPrintsZeroPadded() {
        // Each part may be one digit, and missing parts read as zero. Every part prints as two
        // digits.
        assertEquals("08:05:09", Moment.parse("8:5:9").toString());
        assertEquals("23:59:00", Moment.parse("23:59").toString());
        assertEquals("07:00:00", Moment.parse(" 7 ").toString());
        assertEquals("08:00:00", Moment.parse("8:").toString());    // trailing empty part dropped
        Moment m = Moment.parse("12:34:56");
        assertEquals(m.toString(), Moment.parse(m.toString()).toString());
    }

    @Test
    public void outOfRangeOrMalformedTimesAreRefused() {
        // Hours must be 0–23 and minutes and seconds 0–59. At most three parts are allowed, with
        // digits only and no empty middle part; null and "" are refused.
        String[] bad = { null, "", "24", "-1", "1:60", "1:2:60", "1:2:3:4", "8::5", "a:1" };
        for (String s : bad) {
            try {
                Moment.parse(s);
                fail(s);
            } catch (IllegalArgumentException expected) {
            }
        }
        Moment m = new Moment();
        try { m.setMinute(60); fail(); } catch (IllegalArgumentException expected) { }
        try { new Moment(0, 0, -1); fail(); } catch (IllegalArgumentException expected) { }
        // A refused setter leaves the moment as it was.
        assertEquals("00:00:00", m.toString());
    }
}
