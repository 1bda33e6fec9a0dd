/*
 * Holds a secret byte array and an optional crypto suite name for the object's lifetime, with no
 * way to clear them.
 */
package com.torrotix.air.securedata;

public class SecretContainerImpl
    implements SecretContainer2
{

    private final byte[] secret;

    // can be null
    private final String cryptoSuite;

    //--------------------------------------------------------------------------
    public SecretContainerImpl(byte[] secret) {
        this(secret, null);
    }

    //--------------------------------------------------------------------------
    public SecretContainerImpl(
            byte[] secret,
            String cryptoSuite) {
        this.secret = secret;
        this.cryptoSuite = cryptoSuite;
    }

    //--------------------------------------------------------------------------
    public byte[] getSecret()
            throws SecretUnavailableException {
        // Never throws, and returns the array passed to the constructor as it is, null included.
        return secret;
    }

    public String getCryptoSuite() {
        return cryptoSuite;
    }
}
