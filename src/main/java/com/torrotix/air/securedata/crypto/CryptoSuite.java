/*
 * Pairs a cipher with a MAC; Keys takes both from the suite it is given.
 */
package com.torrotix.air.securedata.crypto;

/**
 * One cipher and one MAC under one standard name, e.g. "AES:128-HMAC:SHA256".
 */
public interface CryptoSuite {

    String getName();

    CipherAlgorithm getCipherAlgorithm();

    MACAlgorithm getMACAlgorithm();
}
