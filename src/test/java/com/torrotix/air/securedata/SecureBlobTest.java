/*
 * Tests SecureBlob against real containers: sealing and opening under both suites, the reasons
 * opening fails, replacing a blob's content, and what happens once the secret is destroyed.
 */
package com.torrotix.air.securedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SecureBlobTest {
    private static final byte[] TEXT = "hello, world".getBytes(StandardCharsets.UTF_8);

    private static String suiteOf(SecureBlob blob) throws Exception {
        // A blob's encrypted bytes are a serialised Envelope, so its header tells which suite
        // sealed it.
        return Envelope.fromBytes(blob.getEncryptedBytes()).getHeader().getCryptoSuite();
    }

    @Test
    public void sealsAndOpensUnderEachSuite() throws Exception {
        SecretContainer secret = new SecretContainerImpl("s3cret".getBytes(StandardCharsets.UTF_8));
        SecureBlob blob = SecureBlob.fromUnencryptedBytes(secret, TEXT);
        assertEquals("AES:128-HMAC:SHA256", suiteOf(blob));
        assertArrayEquals(TEXT, SecureBlob.fromEncryptedBytes(secret, blob.getEncryptedBytes()).get());

        SecretContainer secret256 = new SecretContainerImpl("s3cret".getBytes(StandardCharsets.UTF_8), "AES:256-HMAC:SHA256");
        SecureBlob blob256 = SecureBlob.fromUnencryptedBytes(secret256, TEXT);
        assertEquals("AES:256-HMAC:SHA256", suiteOf(blob256));
        // The suite is read from the envelope, not from the container that opens it.
        assertArrayEquals(TEXT, SecureBlob.fromEncryptedBytes(secret, blob256.getEncryptedBytes()).get());
    }

    @Test
    public void openingFailsForWrongSecretChangedBodyNoIVOrNoSuite() throws Exception {
        SecretContainer secret = new SecretContainerImpl("s3cret".getBytes(StandardCharsets.UTF_8));
        byte[] sealed = SecureBlob.fromUnencryptedBytes(secret, TEXT).getEncryptedBytes();

        // A different secret derives different keys, so the HMAC check is what rejects it.
        assertOpenFails(new SecretContainerImpl("wrong".getBytes(StandardCharsets.UTF_8)), sealed, "bad HMAC");

        Envelope changed = Envelope.fromBytes(sealed);
        // Flipping one bit of the body must be caught by the HMAC check.
        changed.getBody()[0] ^= 1;
        assertOpenFails(secret, changed.toBytes(), "bad HMAC");

        Envelope noIV = Envelope.fromBytes(sealed);
        noIV.getHeader().setInitializationVector(null);
        assertOpenFails(secret, noIV.toBytes(), "bad HMAC");

        Envelope noSuite = Envelope.fromBytes(sealed);
        noSuite.getHeader().setCryptoSuite(null);
        // Without a suite there is nothing to derive keys with, and the message says so instead of
        // blaming the HMAC.
        assertOpenFails(secret, noSuite.toBytes(), "no crypto suite");
    }

    private static void assertOpenFails(SecretContainer secret, byte[] sealed, String reason) throws Exception {
        try {
            // The try covers both parsing and get, so a failure from either one counts.
            SecureBlob.fromEncryptedBytes(secret, sealed).get();
            fail("opened");
        }
        catch (BadEnvelopeException e) {
            assertEquals(reason, e.getMessage().substring(0, reason.length()));
        }
    }

    @Test
    public void setReplacesContentAndKeepsSuite() throws Exception {
        SecretContainer secret = new SecretContainerImpl("s3cret".getBytes(StandardCharsets.UTF_8), "AES:256-HMAC:SHA256");
        SecureBlob blob = SecureBlob.fromUnencryptedBytes(secret, TEXT);
        byte[] other = "other".getBytes(StandardCharsets.UTF_8);
        // set re-seals the new content, keeping the suite the blob was sealed with.
        blob.set(other);
        assertArrayEquals(other, blob.get());
        assertEquals("AES:256-HMAC:SHA256", suiteOf(blob));
    }

    @Test
    public void destroyedSecretZeroesItsArrayAndFailsTheBlob() throws Exception {
        SecretContainerDestroyable secret = new SecretContainerDestroyable("s3cret".getBytes(StandardCharsets.UTF_8));
        SecureBlob blob = SecureBlob.fromUnencryptedBytes(secret, TEXT);
        byte[] given = secret.getSecret();
        secret.destroy();
        // Six zero bytes, the length of s3cret: destroy wiped the very array getSecret handed out.
        assertArrayEquals(new byte[6], given);
        try {
            // get goes back to the container for the secret, so a destroyed one makes it throw.
            blob.get();
            fail("opened");
        }
        catch (SecretUnavailableException e) {
            // expected
        }
    }
}
