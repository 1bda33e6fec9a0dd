/*
 * Static helpers that hand out the US-ASCII and UTF-8 charsets and MD5, SHA-1 and SHA-256
 * digesters from Apache Commons Codec.
 */
package com.torrotix.commons.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's commons library, which cannot be had: only the members this library
 * calls.
 */
public final class IO {

    private IO() {
    }

    //--------------------------------------------------------------------------
    public static Charset ascii() {
        return StandardCharsets.US_ASCII;
    }

    //--------------------------------------------------------------------------
    public static Charset utf8() {
        return StandardCharsets.UTF_8;
    }

    //--------------------------------------------------------------------------
    public static MessageDigest md5Digester() {
        return DigestUtils.getMd5Digest();
    }

    //--------------------------------------------------------------------------
    public static MessageDigest sha1Digester() {
        return DigestUtils.getSha1Digest();
    }

    //--------------------------------------------------------------------------
    public static MessageDigest sha256Digester() {
        return DigestUtils.getSha256Digest();
    }
}
