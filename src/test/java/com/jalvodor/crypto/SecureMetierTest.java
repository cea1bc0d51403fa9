package com.jalvodor.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class SecureMetierTest {

    private static final String KEY = "school-key";

    /** Flips one bit in the middle of the Base64 cipher text. */
    private static String tamper(String base64) {
        char[] c = base64.toCharArray();
        int i = c.length / 2;
        c[i] = c[i] == 'A' ? 'B' : 'A';
        return new String(c);
    }

    @Test
    public void tokenCarryingASealRoundTrips() {
        Date expire = new Date(1893456000000L);                 // whole seconds survive
        String seal = SecureMetier.encodeSeal(KEY, "u01", expire);
        // The seal travels inside the token. The token decodes without the key; the seal needs it.
        SecureToken token = SecureMetier.decodeToken(SecureMetier.encodeToken("ac-9", seal));
        assertEquals("ac-9", token.getAuthcode());
        SecureSeal read = SecureMetier.decodeSeal(KEY, token.getSeal());
        assertEquals("u01", read.getUser());
        assertEquals(expire, read.getExpire());
    }

    @Test
    public void certAndAckRoundTripAndTamperedOrWrongKeyAreRefused() {
        String cert = SecureMetier.encodeCert(KEY, new SecureIdentity(2, "学生", "p@ss"));
        SecureIdentity id = SecureMetier.decodeCert(KEY, cert);
        assertEquals(2, id.getType());
        assertEquals("学生", id.getUser());
        assertEquals("p@ss", id.getPassword());
        // A wrong key, altered text or non-Base64 input gives null rather than an exception.
        assertNull(SecureMetier.decodeCert("other-key", cert));
        assertNull(SecureMetier.decodeCert(KEY, tamper(cert)));
        assertNull(SecureMetier.decodeCert(KEY, "not base64!"));

        String ack = SecureMetier.encodeAck(KEY, "tok", 600);
        SecureAck read = SecureMetier.decodeAck(KEY, ack);
        assertEquals("tok", read.getToken());
        // The ack carries a 600-second life. It is not expired now, but expired(601) reports it as
        // expired.
        assertTrue(!read.expired() && read.expired(601));
        assertNull(SecureMetier.decodeAck("other-key", ack));
        // a sealed list whose first item is not its length is refused
        assertNull(SecureMetier.decodeAck(KEY, SecureMetier.desEncrypt(KEY, "[4,\"tok\",600]")));

        assertNull(SecureMetier.decodeSeal(KEY, tamper(SecureMetier.encodeSeal(KEY, "u", new Date()))));
        // Text that does not decode as a token gives null.
        assertNull(SecureMetier.decodeToken("%%"));
    }

    @Test
    public void desAndSignatureAreKeyedAndDeterministic() {
        String cipher = SecureMetier.desEncrypt(KEY, "明文 text");
        // Non-ASCII text must round-trip through DES.
        assertEquals("明文 text", SecureMetier.desDecrypt(KEY, cipher));
        // The same key and text always give the same cipher, so ciphers can be compared directly.
        assertEquals(cipher, SecureMetier.desEncrypt(KEY, "明文 text"));
        assertNotEquals(cipher, SecureMetier.desEncrypt("k2", "明文 text"));
        // A null key gives null, not an exception.
        assertNull(SecureMetier.desEncrypt(null, "x"));

        String sig = SecureMetier.signature(KEY, "data");
        // the signature is the DES-sealed hex MD5 of the data
        assertTrue("8d777f385d3dfec8815d20f7496026dc".equalsIgnoreCase(SecureMetier.desDecrypt(KEY, sig)));
        // A signature is stable for the same key and data, so it can be recomputed and compared.
        assertEquals(sig, SecureMetier.signature(KEY, "data"));
    }
}
