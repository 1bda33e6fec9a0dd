/*
 * Holds only a message and adds no fields beyond its superclass, so the fixed serialVersionUID
 * stays valid.
 */
package com.torrotix.air.securedata;

import java.security.GeneralSecurityException;

/**
 * Checked and a GeneralSecurityException, so callers handling crypto failures also catch a secret
 * that has been destroyed.
 */
public class SecretUnavailableException
    extends GeneralSecurityException {

    private static final long serialVersionUID = 1L;

    public SecretUnavailableException(String message) {
        super(message);
    }
}
