/*
 * Keeps data only in encrypted form and decrypts it on each read. The two factories build an
 * EnvelopeCodec from the caller's secret and a crypto suite name, then hand it to the constructor.
 * Each later encrypt and decrypt goes through that codec, with access locked on the instance.
 */
package com.torrotix.air.securedata;

import java.security.GeneralSecurityException;

public class SecureBlob {

    /**
     * @return a blob based on unencrypted data
     * @throws GeneralSecurityException if security failure occurs
     * @throws BadEnvelopeException if data is not correctly structured
     */
    public static SecureBlob fromUnencryptedBytes(
            SecretContainer secret,
            byte[] data)
            throws GeneralSecurityException,
                   BadEnvelopeException {
        secret.getClass(); data.getClass();

        // Stays null when the container does not name a suite, and the codec builder is given
        // null, which SecretContainer2 documents as using the default suite.
        String suite = null;
        if (secret instanceof SecretContainer2) {
            suite = ((SecretContainer2)secret).getCryptoSuite();
        }

        EnvelopeCodec codec = EnvelopeCodec.builder()
                .setSecret(secret)
                .setCryptoSuite(suite).build();

        Envelope envelope = new Envelope(data);

        return new SecureBlob(codec, envelope, false);
    }

    /**
     * @return a blob based on encrypted data
     * @throws GeneralSecurityException
     * @throws BadEnvelopeException
     */
    public static SecureBlob fromEncryptedBytes(
            SecretContainer secret, byte[] data)
            throws GeneralSecurityException, BadEnvelopeException {
        secret.getClass(); data.getClass();

        Envelope envelope = Envelope.fromBytes(data);

        // Takes the suite from the envelope header, not from the container, because the data must
        // be decoded with the suite it was encoded with.
        String suite = envelope.getHeader().getCryptoSuite();
        if (suite == null) {
            // Encrypted data must name the crypto suite it was encoded with.
            throw new BadEnvelopeException("no crypto suite");
        }

        EnvelopeCodec codec = EnvelopeCodec.builder()
                .setCryptoSuite(suite)
                .setSecret(secret).build();

        // The bytes are kept as they are. Decoding happens only when get() is called.
        return new SecureBlob(codec, envelope, true);
    }

    /**
     * The serialized, encrypted envelope. It is replaced as a whole by set(), never changed in
     * place.
     */
    private byte[] data;

    private EnvelopeCodec codec;

    /**
     * With encrypted true, the envelope is only serialized again. Otherwise its body is encoded
     * first, so data always holds encoded output.
     */
    SecureBlob(EnvelopeCodec codec, Envelope envelope, boolean encrypted)
            throws GeneralSecurityException {
        this.codec = codec;
        if (encrypted) {
            data = envelope.toBytes();
        }
        else {
            data = encrypt(envelope);
        }
    }

    //--------------------------------------------------------------------------
    public synchronized byte[] getEncryptedBytes() {
        return data;
    }

    //--------------------------------------------------------------------------
    public synchronized byte[] get()
            throws BadEnvelopeException, GeneralSecurityException {

        // Parses a new envelope from the stored bytes on each call, so decoding never touches the
        // stored data.
        Envelope envelope = Envelope.fromBytes(data);

        codec.decodeBody(envelope);

        return envelope.getBody();
    }

    //--------------------------------------------------------------------------
    public synchronized void set(byte[] data)
            throws GeneralSecurityException, BadEnvelopeException {
        data.getClass();

        // Encrypts with the codec chosen at construction, so the suite stays the same across
        // calls.
        this.data = encrypt(data);
    }

    //--------------------------------------------------------------------------
    private byte[] encrypt(byte[] data)
            throws BadEnvelopeException, GeneralSecurityException {
        Envelope envelope = new Envelope(data);
        return encrypt(envelope);
    }

    //--------------------------------------------------------------------------
    private byte[] encrypt(Envelope envelope)
            throws BadEnvelopeException, GeneralSecurityException {
        // The return value of encodeBody is unused, so the encoded body must be held by the
        // envelope before it is serialized on the next line.
        codec.encodeBody(envelope);
        return envelope.toBytes();
    }
}
