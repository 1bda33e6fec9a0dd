/*
 * Unchecked exception that the Base64 codecs throw when input is not valid Base64;
 * Envelope.fromJSON catches it and rethrows it as a BadEnvelopeException.
 */
package com.torrotix.air.securedata;

public class BadBase64DataException
    extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BadBase64DataException() {
        super();
    }

    public BadBase64DataException(String message) {
        super(message);
    }

    public BadBase64DataException(Throwable cause) {
        super(cause);
    }

    public BadBase64DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
