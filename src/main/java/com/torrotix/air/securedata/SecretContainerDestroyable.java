/*
 * Holds a secret byte array, with an optional crypto suite name, until destroy() zeroes and drops
 * it. All three secret methods lock on the instance, so destroying cannot interleave with a read.
 */
package com.torrotix.air.securedata;

import java.util.Arrays;

public final class SecretContainerDestroyable
    implements SecretContainer2
{

    private byte[] secret;

    // can be null
    private final String cryptoSuite;

    //--------------------------------------------------------------------------
    public SecretContainerDestroyable(byte[] secret) {
        this(secret, null);
    }

    //--------------------------------------------------------------------------
    public SecretContainerDestroyable(
            byte[] secret,
            String cryptoSuite) {
        // Throws NullPointerException at once on a null secret, because a null field is what marks
        // the container as destroyed.
        secret.getClass();

        this.secret = secret;
        this.cryptoSuite = cryptoSuite;
    }

    //--------------------------------------------------------------------------
    public synchronized void destroy() {
        if (secret != null) {
            // Zeroes the bytes before dropping the reference, so the array no longer holds the
            // secret even if other code still refers to it.
            Arrays.fill(secret, (byte) 0);

            secret = null;
        }
    }

    //--------------------------------------------------------------------------
    public synchronized boolean isDestroyed() {
        return secret == null;
    }

    //--------------------------------------------------------------------------
    public synchronized byte[] getSecret()
            throws SecretUnavailableException {
        if (isDestroyed()) {
            throw new SecretUnavailableException("secret destroyed");
        }

        // Hands out the held array itself, so a later destroy() also zeroes the bytes a caller
        // still holds.
        return secret;
    }

    //--------------------------------------------------------------------------
    public String getCryptoSuite() {
        return cryptoSuite;
    }
}
