package com.jalvodor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilityTest {

    @Test
    public void padsToTheWidthWithTheOddPadAtTheEnd() {
        assertEquals("-ab--", StringUtility.padBoth("ab", 5, '-'));
        assertEquals("00042", StringUtility.padLeft("42", 5, '0'));
        assertEquals("toolong", StringUtility.padRight("toolong", 3, ' '));
        assertNull(StringUtility.padLeft(null, 3, ' '));
    }

    @Test
    public void splitsOnALiteralSeparator() {
        assertArrayEquals(new String[] { "a", "b", "" }, StringUtility.split("a.b.", "."));
        assertArrayEquals(new String[] { "a", "", "b" }, StringUtility.split("a||b||", "|", true));
        assertArrayEquals(new String[0], StringUtility.split("", ",", true));
    }

    @Test
    public void aQuestionMarkAfterAStarMatchesAnyOneCharacter() {
        assertTrue(StringUtility.wildcardMatch("abc", "*?c"));
        assertTrue(StringUtility.wildcardMatch("notes.txt", "*?.txt"));
        assertFalse(StringUtility.wildcardMatch("", "*?"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnEmptySeparator() {
        StringUtility.split(null, "");
    }
}
