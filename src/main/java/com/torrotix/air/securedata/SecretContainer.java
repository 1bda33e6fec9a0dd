package com.torrotix.air.securedata;

/**
 * Hands out the secret that envelope keys are derived from.
 */
public interface SecretContainer {
    /**
     * @return the secret
     * @throws SecretUnavailableException if the secret can no longer be had
     */
    byte[] getSecret()
            throws SecretUnavailableException;
}
