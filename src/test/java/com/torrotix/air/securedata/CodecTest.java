/*
 * Checks the text codecs and fingerprint helpers on fixed inputs: encoded bytes must decode back
 * unchanged, malformed text must give BadBase64DataException, and fingerprints must take their
 * exact expected form.
 */
package com.torrotix.air.securedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class CodecTest {
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void base64RoundTripsAndRefusesNonCanonicalText() {
        Base64Codec codec = new Base64Codec();
        byte[] bytes = {0, 1, 2, (byte) 0xfb, (byte) 0xff};
        assertArrayEquals(bytes, codec.decodeFromString(codec.encodeToString(bytes)));

        // QR== carries nonzero bits after its one byte, QUJDQ leaves a lone character, QU*D holds
        // a character outside the alphabet, and the last is not ASCII.
        for (String bad : new String[] {"QR==", "QUJDQ", "QU*D", "\u00e9"}) {
            try {
                codec.decodeFromString(bad);
                fail("decoded " + bad);
            }
            catch (BadBase64DataException e) {
                // expected
            }
        }
    }

    @Test
    public void base64URLRoundTripsUnpaddedAndRefusesPaddingAndNonASCII() {
        Base64URLCodec codec = new Base64URLCodec();
        byte[] bytes = {(byte) 0xfb, (byte) 0xff};
        // 0xfb 0xff is 111110 111111 1111 padded with two zero bits, i.e. indexes 62, 63 and 60,
        // written -, _ and 8 with no = padding.
        assertEquals("-_8", codec.encodeToString(bytes));
        assertArrayEquals(bytes, codec.decodeFromString("-_8"));

        for (String bad : new String[] {"-_8=", "\u00e9"}) {
            try {
                codec.decodeFromString(bad);
                fail("decoded " + bad);
            }
            catch (BadBase64DataException e) {
                // expected
            }
        }
    }

    @Test
    public void fingerPrintsInHexAndBase64() {
        // The MD5 and SHA-1 values are expected as colon-separated upper-case hex pairs, the
        // SHA-256 one as padded standard Base64.
        assertEquals("90:01:50:98:3C:D2:4F:B0:D6:96:3F:7D:28:E1:7F:72", FingerPrinter.hexMD5().fingerprint(ABC));
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", FingerPrinter.base64SHA256().fingerprint(ABC));
        // The key case expects the SHA-1 of the same three bytes, so a key is fingerprinted by its
        // raw key bytes.
        assertEquals("A9:99:3E:36:47:06:81:6A:BA:3E:25:71:78:50:C2:6C:9C:D0:D8:9D",
                FingerPrinter.hexSHA1().fingerprint(new SecretKeySpec(ABC, "AES")));
    }

    @Test
    public void jsonRoundTripsNonASCIIAsUTF8() throws Exception {
        JSONCodec codec = new JSONCodec();
        JSONObject json = new JSONObject().put("text", "caf\u00e9 \u20ac");
        byte[] bytes = codec.encode(json);
        // Non-ASCII characters must come out as raw UTF-8 bytes rather than backslash-u escapes.
        assertArrayEquals("{\"text\":\"caf\u00e9 \u20ac\"}".getBytes(StandardCharsets.UTF_8), bytes);
        assertEquals("caf\u00e9 \u20ac", codec.decode(bytes).getString("text"));
    }
}
