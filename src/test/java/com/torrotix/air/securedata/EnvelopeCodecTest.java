/*
 * Runs EnvelopeCodec end to end: each test seals a fixed body with a header property, serialises
 * and reparses the envelope, then decodes it or expects a BadEnvelopeException whose message names
 * the failed check.
 */
package com.torrotix.air.securedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EnvelopeCodecTest {
    private static final SecretContainer SECRET = new SecretContainerImpl("s3cret".getBytes(StandardCharsets.UTF_8));
    private static final byte[] TEXT = "hello, world".getBytes(StandardCharsets.UTF_8);

    private static Envelope encode(EnvelopeCodec codec) throws Exception {
        // A copy of TEXT goes in, so the constant stays the plaintext to compare against whatever
        // encodeBody does to the array.
        Envelope envelope = new Envelope(TEXT.clone());
        envelope.getHeader().setProperty("to", "alice");
        codec.encodeBody(envelope);
        // Going through toString and fromString makes the decoder see a parsed envelope, not the
        // object the encoder filled.
        return Envelope.fromString(envelope.toString());
    }

    private static String decodeFailure(EnvelopeCodec codec, Envelope envelope) throws Exception {
        try {
            codec.decodeBody(envelope);
            fail("decoded");
            // Never reached, since fail throws, but the compiler needs a return on this path.
            return null;
        }
        catch (BadEnvelopeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void encodesAndDecodesWithHeaderProperty() throws Exception {
        EnvelopeCodec codec = EnvelopeCodec.builder().setSecret(SECRET).build();
        Envelope envelope = encode(codec);
        codec.decodeBody(envelope);
        assertArrayEquals(TEXT, envelope.getBody());
        assertEquals("alice", envelope.getHeader().getProperty("to"));
    }

    @Test
    public void changedPropertyFailsTheHMAC() throws Exception {
        EnvelopeCodec codec = EnvelopeCodec.builder().setSecret(SECRET).build();
        Envelope envelope = encode(codec);
        // Changing a header property after sealing must fail the HMAC check, so properties are
        // covered by it.
        envelope.getHeader().setProperty("to", "mallory");
        assertTrue(decodeFailure(codec, envelope).startsWith("bad HMAC"));
    }

    @Test
    public void envelopeOlderThanMaxSkewFails() throws Exception {
        EnvelopeCodec codec = EnvelopeCodec.builder().setSecret(SECRET).setMaxTimestampSkew(1).build();
        Envelope envelope = encode(codec);
        // The 20 ms pause must push the sealed timestamp past the skew limit of 1.
        Thread.sleep(20);
        assertTrue(decodeFailure(codec, envelope).startsWith("clock skew"));
    }

    @Test
    public void buildRefusesMissingSecretAndUnknownSuite() throws Exception {
        try {
            EnvelopeCodec.builder().build();
            fail("built without a secret");
        }
        catch (IllegalStateException e) {
            // expected
        }
        try {
            EnvelopeCodec.builder().setSecret(SECRET).setCryptoSuite("AES:512-HMAC:SHA256").build();
            fail("built with an unknown suite");
        }
        catch (IllegalArgumentException e) {
            // The message must name the suite that was asked for.
            assertTrue(e.getMessage().contains("AES:512-HMAC:SHA256"));
        }
    }
}
