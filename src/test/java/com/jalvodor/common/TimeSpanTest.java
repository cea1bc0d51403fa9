package com.jalvodor.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeSpanTest {

    @Test
    public void componentsTotalsAndText() {
        // 1 day + 1 h + 1 min + 1 s + 1 ms = 86400000 + 3600000 + 60000 + 1000 + 1 = 90061001 ms.
        TimeSpan ts = new TimeSpan(1, 1, 1, 1, 1);
        assertEquals(90061001L, ts.totalMilliseconds());
        // totalHours includes the day (24 + 1), while hours() is only the part within the day.
        assertEquals(25, ts.totalHours());
        assertEquals(1, ts.hours());
        assertEquals("1.01:01:01.001", ts.toString());
        // A zero day part is left out of the text.
        assertEquals("00:00:05.000", TimeSpan.fromSeconds(5).toString());
        // mixed signs sum; a large day count does not overflow int
        assertEquals(30, new TimeSpan(0, 1, -30).totalMinutes());
        // 3000000 days is 2.592e14 ms, far past int range.
        assertEquals(3000000L * 86400000L, TimeSpan.fromDays(3000000).totalMilliseconds());
    }

    @Test
    public void negativeSpansKeepTheSignInEveryPart() {
        TimeSpan neg = new TimeSpan(1, 1, 1, 1, 1).negate();
        assertEquals(-1, neg.hours());
        assertEquals(-1, neg.milliseconds());
        assertEquals("-1.01:01:01.001", neg.toString());
        // −90 s is −1.5 min, truncated toward zero to −1.
        assertEquals(-1, TimeSpan.fromSeconds(-90).totalMinutes());
        // duration() drops the sign.
        assertEquals(90061001L, neg.duration().totalMilliseconds());
    }

    @Test
    public void arithmeticAndComparison() {
        TimeSpan hour = TimeSpan.fromHours(1);
        TimeSpan sum = hour.add(TimeSpan.fromMinutes(30)).subtract(TimeSpan.fromMilliseconds(1));
        assertEquals("01:29:59.999", sum.toString());
        assertEquals(0, hour.compareTo(new TimeSpan(0, 0, 60)));
        assertEquals(1, sum.compareTo(hour));
        assertEquals(-1, TimeSpan.MinValue.compareTo(TimeSpan.MaxValue));
    }
}
