package com.jalvodor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

public class HtmlUtilityTest {

    @Test
    public void htmlEncodedTextDecodesBack() {
        String text = "<a href=\"x\">Tom & Jerry</a> ©";
        String encoded = HtmlUtility.htmlEncode(text);
        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&lt;/a&gt; &copy;", encoded);
        assertEquals(text, HtmlUtility.htmlDecode(encoded));
    }

    @Test
    public void decodeNumericEntitiesAndLeavesUnknownOrUnfinishedOnes() {
        assertEquals("AB<", HtmlUtility.htmlDecode("&#65;&#x42;&lt;"));
        assertEquals("\uD83D\uDE00\uD83D\uDE00", HtmlUtility.htmlDecode("&#x1F600;&#128512;"));
        // a stray '&' before a real entity is kept, the entity is decoded
        assertEquals("a & b < c", HtmlUtility.htmlDecode("a & b &lt; c"));
        assertEquals("&nope; &; &#; &#xZZ; &lt", HtmlUtility.htmlDecode("&nope; &; &#; &#xZZ; &lt"));
        assertNull(HtmlUtility.htmlDecode(null));
        assertEquals("", HtmlUtility.htmlEncode(""));
    }

    @Test
    public void jsEncodedTextDecodesBackWithOptionalEscapes() {
        String text = "say \"hi\"\n\t'it's' a/b \\ \u0001 中";
        String encoded = HtmlUtility.jsEncode(text, true, true);
        assertEquals("say \\\"hi\\\"\\n\\t\\'it\\'s\\' a\\/b \\\\ \\u0001 中", encoded);
        assertEquals(text, HtmlUtility.jsDecode(encoded));
        assertEquals("'/", HtmlUtility.jsEncode("'/", false, false));
        // a short or bad \\u escape and a trailing backslash are kept as written
        assertEquals("\\u12 \\", HtmlUtility.jsDecode("\\u12 \\"));
        assertEquals("<\"", HtmlUtility.htmlJsDecode(HtmlUtility.htmlJsEncode("<\"", false, false)));
    }

    @Test
    public void colorsEncodeAndDecode() {
        assertEquals("#00ff0a", HtmlUtility.colorEncode(0xFF00FF0A));
        assertEquals(new Color(0x112233), HtmlUtility.colorDecode(" #123 "));
        assertEquals(new Color(0xA1B2C3), HtmlUtility.colorDecode("#a1b2c3"));
        assertNull(HtmlUtility.colorDecode("#12"));
        assertNull(HtmlUtility.colorDecode("123456"));
        assertNull(HtmlUtility.colorDecode("#gggggg"));
    }
}
