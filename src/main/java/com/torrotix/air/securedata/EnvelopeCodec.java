/*
 * Pairs an EnvelopeEncoder and an EnvelopeDecoder that share one secret and one crypto suite,
 * configured through Builder. Options left unset take defaults when build is called, and the
 * secret is the only required option. encodeBody and decodeBody simply delegate, so one codec can
 * both seal envelopes and open those sealed with the same secret and suite.
 */
package com.torrotix.air.securedata;

import com.torrotix.air.securedata.crypto.CryptoEngine;
import com.torrotix.air.securedata.crypto.CryptoSuite;
import com.torrotix.air.securedata.crypto.DefaultCryptoEngine;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

public class EnvelopeCodec {
    /**
     * Milliseconds, taken from the system property when it is set and otherwise 300000 (five
     * minutes); it is read once when the class loads.
     */
    private static final long DEFAULT_SKEW =
            Long.valueOf(System.getProperty("com.torrotix.air.securedata.timestampSkew", "300000"));

    private final String cryptoSuite;
    private final EnvelopeEncoder encoder;
    private final EnvelopeDecoder decoder;

    public static class Builder {
        private CryptoEngine engine;
        private String cryptoSuite;
        private SecretContainer secret;
        private long maxTimestampSkew = DEFAULT_SKEW;

        /**
         * Package-private, so callers start from EnvelopeCodec.builder().
         */
        Builder() {
        }

        public Builder setCryptoEngine(CryptoEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setCryptoSuite(String cryptoSuite) {
            this.cryptoSuite = cryptoSuite;
            return this;
        }

        public Builder setSecret(SecretContainer secret) {
            this.secret = secret;
            return this;
        }

        public Builder setMaxTimestampSkew(long maxTimestampSkew) {
            this.maxTimestampSkew = maxTimestampSkew;
            return this;
        }

        /**
         * Defaults are applied to local copies and never written back, so a builder can be reused
         * and later setters still take effect. A negative skew becomes 0, which makes the decoder
         * skip its timestamp check; for example, -5 is treated as 0.
         */
        public EnvelopeCodec build() throws GeneralSecurityException {
            CryptoEngine engine = this.engine;
            String cryptoSuite = this.cryptoSuite;
            SecretContainer secret = this.secret;
            long maxTimestampSkew = this.maxTimestampSkew;

            if (maxTimestampSkew < 0) {
                maxTimestampSkew = 0;
            }

            if (engine == null) {
                engine = DefaultCryptoEngine.get();
            }
            if (cryptoSuite == null) {
                cryptoSuite = "AES:128-HMAC:SHA256";
            }
            // No default exists for the secret, so build fails with IllegalStateException until
            // setSecret is called.
            if (secret == null) {
                throw new IllegalStateException("no secret");
            }

            return new EnvelopeCodec(engine, cryptoSuite, secret, maxTimestampSkew);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Resolves the suite name through the engine once. Only the encoder needs the random source,
     * and only the decoder needs the skew limit.
     */
    EnvelopeCodec(CryptoEngine engine, String cryptoSuite, SecretContainer secret,
            long maxTimestampSkew) {
        CryptoSuite suite = engine.getCryptoSuite(cryptoSuite);
        SecureRandom random = engine.getRandom();

        this.decoder = new EnvelopeDecoder(secret, suite, maxTimestampSkew);
        this.encoder = new EnvelopeEncoder(secret, suite, random);
        this.cryptoSuite = cryptoSuite;
    }

    public String getCryptoSuite() {
        return cryptoSuite;
    }

    public void encodeBody(Envelope envelope)
        throws GeneralSecurityException {
        encoder.encodeBody(envelope);
    }

    public void decodeBody(Envelope envelope)
        throws GeneralSecurityException {
        decoder.decodeBody(envelope);
    }
}
