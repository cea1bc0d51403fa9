package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObfuscatorTest {

    @Test
    public void obfuscatedTextUnobfuscatesBack() {
        // Mixed Chinese, Latin and symbol text must round-trip.
        String text = "班级 class-7 &?";
        assertEquals(text, Obfuscator.unobfuscate(Obfuscator.obfuscate(text)));
        // a key with the top bit set must not sign-extend into the XOR
        assertEquals(text, Obfuscator.unobfuscate(Obfuscator.obfuscate((byte) 0xF5, text)));
    }

    @Test
    public void keyByteLeadsAndEachByteIsXoredThenNibbleSwapped() {
        // 0x41 ^ 0x03 = 0x42, swapped to 0x24; output bytes {0x03, 0x24}
        assertEquals("AyQ=", Obfuscator.obfuscate((byte) 0x03, "A"));
        assertEquals("A", Obfuscator.unobfuscate("AyQ="));
    }

    @Test
    public void nullEmptyAndUndecodableInputs() {
        assertNull(Obfuscator.obfuscate((byte) 1, null));
        // Empty text gives an empty result with no key byte.
        assertEquals("", Obfuscator.obfuscate((byte) 1, ""));
        assertEquals("", Obfuscator.unobfuscate("Aw=="));   // key byte only
        // Input that is not Base64, and null, give null rather than an exception.
        assertNull(Obfuscator.unobfuscate("not base64!"));
        assertNull(Obfuscator.unobfuscate(null));
    }
}
