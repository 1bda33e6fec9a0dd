/*
 * Hashes the encoded bytes of a key, a certificate or a byte array with MD5, SHA-1 or SHA-256, and
 * renders the digest as colon-separated uppercase hex or as Base64. The factory methods pick one
 * of the six combinations. The Digest and Format enums carry the behaviour for each choice, and
 * fingerprint chains them: digest first, then format.
 */
package com.torrotix.air.securedata;

import com.torrotix.commons.util.IO;

import java.security.Key;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Formatter;

public class FingerPrinter {

    public static FingerPrinter hexMD5() {
        return new FingerPrinter(Format.HEX, Digest.MD5);
    }

    public static FingerPrinter hexSHA1() {
        return new FingerPrinter(Format.HEX, Digest.SHA1);
    }

    public static FingerPrinter hexSHA256() {
        return new FingerPrinter(Format.HEX, Digest.SHA256);
    }

    public static FingerPrinter base64MD5() {
        return new FingerPrinter(Format.BASE64, Digest.MD5);
    }

    public static FingerPrinter base64SHA1() {
        return new FingerPrinter(Format.BASE64, Digest.SHA1);
    }

    public static FingerPrinter base64SHA256() {
        return new FingerPrinter(Format.BASE64, Digest.SHA256);
    }

    private final Format formatter;
    private final Digest digester;

    FingerPrinter(Format formatter, Digest digester) {
        formatter.getClass();
        digester.getClass();

        this.formatter = formatter;
        this.digester = digester;
    }

    public String fingerprint(Key key) {
        return formatter.format(digester.digest(key.getEncoded()));
    }

    /**
     * Certificate.getEncoded may throw CertificateEncodingException, which is passed to the
     * caller.
     */
    public String fingerprint(Certificate cert)
        throws CertificateEncodingException {
        return formatter.format(digester.digest(cert.getEncoded()));
    }

    public String fingerprint(byte[] bytes) {
        // Rejects null with NullPointerException before hashing.
        bytes.getClass();
        return formatter.format(digester.digest(bytes));
    }

    enum Digest {
        MD5 {
            @Override
            MessageDigest digester() {
                return IO.md5Digester();
            }
        },

        SHA1 {
            @Override
            MessageDigest digester() {
                return IO.sha1Digester();
            }
        },

        SHA256 {
            @Override
            MessageDigest digester() {
                return IO.sha256Digester();
            }
        };

        /**
         * Each constant supplies its digester from IO, and digest asks for one on every call.
         */
        abstract MessageDigest digester();

        byte[] digest(byte[] bytes) {
            return digester().digest(bytes);
        }
    }

    enum Format {
        HEX {
            @Override
            String format(byte[] bytes) {
                // For example, bytes {0x0A, 0xFF} give "0A:FF". Masking with 0xFF turns the signed
                // byte -1 into 255, so it prints FF. MD5, SHA-1 and SHA-256 output is never empty,
                // so bytes[0] exists for digests.
                final Formatter fmt = new Formatter();
                try {
                    fmt.format("%02X", bytes[0] & 0xFF);
                    for (int i = 1; i < bytes.length; i++) {
                        fmt.format(":%02X", bytes[i] & 0xFF);
                    }
                    return fmt.toString();
                }
                finally {
                    // The Formatter is closed even if formatting throws.
                    fmt.close();
                }
            }
        },

        BASE64 {
            @Override
            String format(byte[] bytes) {
                // Standard Base64 with padding and no separators.
                return new Base64Codec().encodeToString(bytes);
            }
        };

        abstract String format(byte[] bytes);
    }
}
