/*
 * Checked GeneralSecurityException for envelopes that fail to parse, have an invalid header
 * property, fail the HMAC check, or carry a timestamp outside the allowed skew.
 */
package com.torrotix.air.securedata;

import java.security.GeneralSecurityException;

public class BadEnvelopeException
    extends GeneralSecurityException {

    private static final long serialVersionUID = 1L;

    public BadEnvelopeException() {
        super();
    }

    public BadEnvelopeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadEnvelopeException(String message) {
        super(message);
    }

    public BadEnvelopeException(Throwable cause) {
        super(cause);
    }
}
