/*
 * Verifies and decrypts an envelope in place, using keys derived from the shared secret plus the
 * header's IV and timestamp. It checks the HMAC, then the timestamp window, then replaces the
 * ciphertext body with plaintext. Any failure throws before the body is changed.
 */
package com.torrotix.air.securedata;

import com.torrotix.air.securedata.crypto.CipherAlgorithm;
import com.torrotix.air.securedata.crypto.CryptoSuite;
import com.torrotix.air.securedata.crypto.MACAlgorithm;
import com.torrotix.commons.util.crypto.SecureEquals;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

class EnvelopeDecoder {
    private final SecretContainer secret;
    private final CryptoSuite suite;
    private final long maxTimestampSkew;

    EnvelopeDecoder(SecretContainer secret, CryptoSuite suite, long maxTimestampSkew) {
        secret.getClass();
        suite.getClass();

        this.secret = secret;
        this.suite = suite;
        this.maxTimestampSkew = maxTimestampSkew;
    }

    void decodeBody(Envelope envelope)
        throws GeneralSecurityException {
        envelope.getClass();

        CipherAlgorithm cipherAlgorithm = suite.getCipherAlgorithm();
        MACAlgorithm macAlgorithm = suite.getMACAlgorithm();

        // The IV and timestamp must be the values the encoder wrote; both are also covered by the
        // MAC text.
        Keys keys = new Keys(secret, envelope.getHeader().getInitializationVector(), envelope.getHeader().getTimestamp(), suite);

        // Verify HMAC
        SecretKey hmacKey = keys.getMACKey();
        Mac mac = macAlgorithm.createMac();
        mac.init(hmacKey);
        // The order matches the encoder: header MAC text first, then the ciphertext body.
        mac.update(envelope.getHeader().toBytesForMAC());
        byte[] computedHmac = mac.doFinal(envelope.getBody());
        if (!SecureEquals.secureEquals(computedHmac, envelope.getHMAC()))
            throw new BadEnvelopeException("bad HMAC: message has been damaged or tampered with");

        // Verify timestamp
        if (maxTimestampSkew > 0) {
            long timestamp = envelope.getHeader().getTimestamp();
            long now = System.currentTimeMillis();
            long hi = now + maxTimestampSkew;
            long lo = now - maxTimestampSkew;
            if (timestamp < lo || timestamp > hi) {
                throw new BadEnvelopeException(String.format(
                    "clock skew: message timestamp outside acceptable range: hi=%d lo=%d timestamp=%d", hi, lo, timestamp));
            }
        }

        // Decrypt body
        SecretKey encryptionKey = keys.getCipherKey();
        Cipher cipher = cipherAlgorithm.createCipher(encryptionKey, envelope.getHeader().getInitializationVector(), Cipher.DECRYPT_MODE);
        // The body now holds plaintext, so calling decodeBody again on the same envelope would
        // feed plaintext to the MAC and fail.
        envelope.setBody(cipher.doFinal(envelope.getBody()));
    }
}
