/*
 * Encrypts an envelope body in place and attaches an HMAC. Before that, it writes the suite name,
 * the current time and a fresh IV into the header, overwriting any earlier values. EnvelopeDecoder
 * relies on the same key inputs and the same MAC order of header text then body.
 */
package com.torrotix.air.securedata;

import com.torrotix.air.securedata.crypto.CipherAlgorithm;
import com.torrotix.air.securedata.crypto.CryptoSuite;
import com.torrotix.air.securedata.crypto.MACAlgorithm;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

class EnvelopeEncoder {
    private final SecretContainer secret;
    private final CryptoSuite suite;
    private final SecureRandom random;

    EnvelopeEncoder(SecretContainer secret, CryptoSuite suite, SecureRandom random) {
        secret.getClass();
        suite.getClass();
        random.getClass();

        this.secret = secret;
        this.suite = suite;
        this.random = random;
    }

    void encodeBody(Envelope envelope)
        throws GeneralSecurityException {
        envelope.getClass();

        CipherAlgorithm cipherAlgorithm = suite.getCipherAlgorithm();
        MACAlgorithm macAlgorithm = suite.getMACAlgorithm();

        Envelope.Header header = envelope.getHeader();

        // Populate header elements
        header.setCryptoSuite(suite.getName());
        header.setTimestamp(System.currentTimeMillis());
        // These header values must be set before Keys and the MAC run, because key derivation and
        // the MAC text both depend on them.
        header.setInitializationVector(cipherAlgorithm.createInitializationVector(random));

        Keys keys = new Keys(secret, header.getInitializationVector(), header.getTimestamp(), suite);

        // Encrypt body
        SecretKey cipherKey = keys.getCipherKey();
        Cipher cipher = cipherAlgorithm.createCipher(cipherKey, header.getInitializationVector(), Cipher.ENCRYPT_MODE);
        // Encrypt-then-MAC: the HMAC below covers the ciphertext, not the plaintext.
        envelope.setBody(cipher.doFinal(envelope.getBody()));

        // Compute and store HMAC
        SecretKey macKey = keys.getMACKey();
        Mac mac = macAlgorithm.createMac();
        mac.init(macKey);
        // Header properties changed after this call are not covered by the stored HMAC and will
        // make decoding fail.
        mac.update(header.toBytesForMAC());
        envelope.setHMAC(mac.doFinal(envelope.getBody()));
    }
}
