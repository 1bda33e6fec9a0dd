/*
 * Covers Envelope serialisation on its own, without any crypto: every header field, the HMAC and
 * the body must survive both the byte and the string form, and bad property names, values or
 * malformed JSON must be refused.
 */
package com.torrotix.air.securedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EnvelopeTest {

    private static void assertSame(Envelope expected, Envelope actual) {
        // The to property is fixed at alice because every envelope built here carries that one
        // property.
        assertEquals("alice", actual.getHeader().getProperty("to"));
        assertEquals(expected.getHeader().getCryptoSuite(), actual.getHeader().getCryptoSuite());
        assertEquals(expected.getHeader().getTimestamp(), actual.getHeader().getTimestamp());
        assertArrayEquals(expected.getHeader().getInitializationVector(), actual.getHeader().getInitializationVector());
        assertArrayEquals(expected.getHMAC(), actual.getHMAC());
        assertArrayEquals(expected.getBody(), actual.getBody());
    }

    @Test
    public void bytesAndStringKeepEveryField() throws Exception {
        Envelope envelope = new Envelope(new byte[] {1, 2, (byte) 0xff});
        envelope.getHeader().setProperty("to", "alice");
        envelope.getHeader().setCryptoSuite("AES:128-HMAC:SHA256");
        envelope.getHeader().setTimestamp(1234567890123L);
        envelope.getHeader().setInitializationVector(new byte[16]);
        // No codec runs, so the HMAC need not match anything; only its bytes must round-trip.
        envelope.setHMAC(new byte[] {9, 8, 7});

        assertSame(envelope, Envelope.fromBytes(envelope.toBytes()));
        assertSame(envelope, Envelope.fromString(envelope.toString()));
    }

    @Test
    public void settingBadPropertyIsRefused() {
        // Each pair breaks one rule: a name in the env: namespace the envelope uses for its own
        // fields, a space in the name, an empty value, a leading space in the value, and a newline
        // that would start a further line.
        String[][] bad = {{"env:to", "alice"}, {"to me", "alice"}, {"to", ""}, {"to", " alice"}, {"a", "1\nprop:b=2"}};
        for (String[] property : bad) {
            try {
                new Envelope(new byte[0]).getHeader().setProperty(property[0], property[1]);
                fail("set " + property[0] + "=" + property[1]);
            }
            catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    @Test
    public void malformedEnvelopesAreBadEnvelopes() {
        // In order: cut-off JSON, an HMAC but no body, a bad property name, a bad property value,
        // an embedded newline, a body of three Base64 characters, a non-Base64 character in the
        // IV, a timestamp that is not a number, and a non-ASCII body.
        String[] bad = {
            "{\"env:body\":",
            "{\"env:hmac\":\"AAAA\"}",
            "{\"to me\":\"alice\",\"env:body\":\"AAAA\"}",
            "{\"to\":\" alice\",\"env:body\":\"AAAA\"}",
            "{\"a\":\"1\\nprop:b=2\",\"env:body\":\"AAAA\"}",
            "{\"env:body\":\"AAA\"}",
            "{\"env:iv\":\"A*AA\",\"env:body\":\"AAAA\"}",
            "{\"env:timestamp\":\"abc\",\"env:body\":\"AAAA\"}",
            "{\"env:body\":\"\u00e9AAA\"}",
        };
        for (String json : bad) {
            try {
                Envelope.fromString(json);
                fail("parsed string " + json);
            }
            catch (BadEnvelopeException e) {
                // expected
            }
            try {
                Envelope.fromBytes(json.getBytes(StandardCharsets.UTF_8));
                fail("parsed bytes " + json);
            }
            catch (BadEnvelopeException e) {
                // expected
            }
        }
    }
}
