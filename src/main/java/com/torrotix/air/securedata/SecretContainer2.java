package com.torrotix.air.securedata;

/**
 * Lets a container choose a suite; SecureBlob reads it only when encrypting new plaintext.
 */
public interface SecretContainer2 extends SecretContainer {
    /**
     * @return the standard name of the crypto suite this container is
     * intended for; or <code>null</code> to use the default crypto suite
     */
    String getCryptoSuite();
}
