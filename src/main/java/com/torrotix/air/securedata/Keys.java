/*
 * Derives the two keys for one envelope: a Mac from the suite, keyed with the container's secret,
 * is run once per label over the label, the IV and the timestamp, and its outputs become the
 * cipher key and the MAC key. The same Mac object serves both derivations, and a secret that can
 * no longer be had surfaces as SecretUnavailableException from the constructor.
 */
package com.torrotix.air.securedata;

import com.torrotix.air.securedata.crypto.CipherAlgorithm;
import com.torrotix.air.securedata.crypto.CryptoSuite;
import com.torrotix.commons.util.IO;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher key and the MAC key of one envelope, each the suite's MAC keyed with the secret over
 * its own label, the IV and the timestamp, so both change with every IV.
 */
class Keys {
    private final SecretKey cipherKey;
    private final SecretKey macKey;

    //--------------------------------------------------------------------------
    Keys(SecretContainer secret, byte[] iv, long timestamp, CryptoSuite suite)
            throws GeneralSecurityException {
        Mac mac = suite.getMACAlgorithm().createMac();
        mac.init(new SecretKeySpec(secret.getSecret(), mac.getAlgorithm()));

        CipherAlgorithm cipher = suite.getCipherAlgorithm();
        byte[] cipherBytes = derive(mac, "cipher", iv, timestamp);
        // The MAC output is cut to the cipher's key length, e.g. a 32-byte HMAC-SHA256 result
        // becomes a 16-byte key when getKeyLength returns 16.
        this.cipherKey = cipher.createKey(Arrays.copyOf(cipherBytes, cipher.getKeyLength()));
        this.macKey = new SecretKeySpec(derive(mac, "mac", iv, timestamp), mac.getAlgorithm());
    }

    //--------------------------------------------------------------------------
    SecretKey getCipherKey() {
        return cipherKey;
    }

    //--------------------------------------------------------------------------
    SecretKey getMACKey() {
        return macKey;
    }

    //--------------------------------------------------------------------------
    private static byte[] derive(Mac mac, String label, byte[] iv, long timestamp) {
        mac.update(label.getBytes(IO.utf8()));
        // Mac.update ignores a null IV, so an envelope without one still fails at the HMAC check.
        mac.update(iv);
        // doFinal also resets the Mac, keyed with the secret, for the next label.
        return mac.doFinal(ByteBuffer.allocate(Long.BYTES).putLong(timestamp).array());
    }
}
