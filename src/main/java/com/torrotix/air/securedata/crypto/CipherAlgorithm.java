/*
 * Describes one cipher for a suite: its name, its key length, how to build a key from raw bytes,
 * how to draw a fresh IV, and how to set up a Cipher for either direction.
 */
package com.torrotix.air.securedata.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * A block cipher and its mode, named as in a crypto suite (e.g. "AES:128").
 */
public interface CipherAlgorithm {

    String getName();

    /**
     * @return key length, in bytes
     */
    int getKeyLength();

    /**
     * @param mode a Cipher constant such as ENCRYPT_MODE or DECRYPT_MODE
     */
    Cipher createCipher(SecretKey key, byte[] initializationVector, int mode);

    byte[] createInitializationVector(SecureRandom random);

    SecretKey createKey(byte[] keyBytes);
}
