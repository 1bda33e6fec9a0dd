/*
 * Names a MAC and makes fresh Mac objects; the caller must init one with a key before use, as Keys
 * does with the secret.
 */
package com.torrotix.air.securedata.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/**
 * A message authentication code, named as in a crypto suite (e.g. "HMAC:SHA256").
 */
public interface MACAlgorithm {

    String getName();

    /**
     * @return a new Mac, not yet initialised
     */
    Mac createMac()
            throws GeneralSecurityException;
}
