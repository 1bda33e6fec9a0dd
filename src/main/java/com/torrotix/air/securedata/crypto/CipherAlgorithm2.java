package com.torrotix.air.securedata.crypto;

/**
 * Lets callers size an IV without building one; AES returns 16.
 */
public interface CipherAlgorithm2
        extends CipherAlgorithm {

    /**
     * @return initialization vector length, in bytes
     */
    int getInitializationVectorLength();
}
