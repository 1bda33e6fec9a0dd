/*
 * Pairs one cipher algorithm with one MAC algorithm and names the pair by joining their names.
 */
package com.torrotix.air.securedata.crypto;

class CryptoSuiteImpl
    implements CryptoSuite
{

    private final CipherAlgorithm cipher;
    private final MACAlgorithm mac;

    //--------------------------------------------------------------------------
    CryptoSuiteImpl(
            CipherAlgorithm cipher,
            MACAlgorithm mac) {
        // Null checks that throw NullPointerException at construction, so getName() can call both
        // algorithms without checking.
        cipher.getClass();
        mac.getClass();

        this.cipher = cipher;
        this.mac = mac;
    }

    //--------------------------------------------------------------------------
    public MACAlgorithm getMACAlgorithm() {
        return mac;
    }

    //--------------------------------------------------------------------------
    public CipherAlgorithm getCipherAlgorithm() {
        return cipher;
    }

    //--------------------------------------------------------------------------
    public String getName() {
        // For example, an AES:256 cipher with a MAC named M gives "AES:256-M".
        return
            cipher.getName()
            + "-"
            + mac.getName();
    }
}
