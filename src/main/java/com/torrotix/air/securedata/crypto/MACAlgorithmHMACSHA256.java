/*
 * Keeps no state, so one instance can be shared by several suites; each createMac call returns a
 * new Mac, and a platform without HmacSHA256 makes it throw NoSuchAlgorithmException, which is a
 * GeneralSecurityException.
 */
package com.torrotix.air.securedata.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/**
 * HMAC over SHA-256, Java's HmacSHA256.
 */
class MACAlgorithmHMACSHA256
        implements MACAlgorithm {

    //--------------------------------------------------------------------------
    public String getName() {
        return "HMAC:SHA256";
    }

    //--------------------------------------------------------------------------
    public Mac createMac()
            throws GeneralSecurityException {
        return Mac.getInstance("HmacSHA256");
    }
}
