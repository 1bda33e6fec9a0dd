/*
 * Base for the AES ciphers, using CBC mode with PKCS5 padding and 16-byte initialization vectors.
 * Subclasses supply only the key length and the name. The constructor initializes a trial cipher,
 * so a key length the platform rejects fails with GeneralSecurityException when the object is
 * built, not later when createCipher is used.
 */
package com.torrotix.air.securedata.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract class CipherAlgorithmAES
        implements CipherAlgorithm2 {

    private static final String ALGORITHM = "AES";
    private static final String MODE = "CBC";
    private static final String PADDING = "PKCS5Padding";

    //--------------------------------------------------------------------------
    CipherAlgorithmAES()
            throws GeneralSecurityException {

        // Runs during the superclass constructor, before any subclass field is set, so
        // getKeyLength() must return a constant.
        testAlgorithms();
    }

    //--------------------------------------------------------------------------
    @Override
    public String toString() {
        return getName();
    }

    //--------------------------------------------------------------------------
    public int getInitializationVectorLength() {
        return 16;
    }

    //--------------------------------------------------------------------------
    public String getJavaName() {
        // Yields the transformation string "AES/CBC/PKCS5Padding" that Cipher.getInstance expects.
        return ALGORITHM + "/" + MODE + "/" + PADDING;
    }

    //--------------------------------------------------------------------------
    public Cipher createCipher(SecretKey key, byte[] initializationVector, int mode) {
        try {
            Cipher cipher = Cipher.getInstance(getJavaName());
            IvParameterSpec ivSpec =
                    new IvParameterSpec(initializationVector);
            cipher.init(mode, key, ivSpec);
            return cipher;
        }
        catch (GeneralSecurityException e) {
            // This should have been caught and permitted (or
            // not) by testAlgorithms().
            throw new RuntimeException(e);
        }
    }

    //--------------------------------------------------------------------------
    public byte[] createInitializationVector(SecureRandom random) {
        byte[] iv = createIVArray();
        // Fills all 16 bytes from the caller's generator, which gives a fresh IV for each call.
        random.nextBytes(iv);
        return iv;
    }

    //--------------------------------------------------------------------------
    public SecretKey createKey(byte[] keyBytes) {

        // The key bytes are not checked here, so their length must match getKeyLength().
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }

    //--------------------------------------------------------------------------
    protected void testAlgorithms()
            throws GeneralSecurityException {

        // Only the length of this key matters, because it is never used to encrypt data.
        SecretKey key = createKey(new byte[getKeyLength()]);

        // Initialize a cipher once so that unsupported or restricted
        // algorithms and key lengths fail here.
        Cipher cipher = Cipher.getInstance(getJavaName());
        IvParameterSpec ivSpec =
                new IvParameterSpec(createIVArray());
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
    }

    //--------------------------------------------------------------------------
    private byte[] createIVArray() {
        return new byte[getInitializationVectorLength()];
    }
}
