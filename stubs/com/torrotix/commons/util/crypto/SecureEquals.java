package com.torrotix.commons.util.crypto;

import java.security.MessageDigest;

/**
 * Stand-in for the maker's commons library, which cannot be had: only the members this library
 * calls.
 */
public final class SecureEquals {

    private SecureEquals() {
    }

    //--------------------------------------------------------------------------
    public static boolean secureEquals(byte[] a, byte[] b) {
        // MessageDigest.isEqual takes the same time wherever the arrays differ; it would call two
        // nulls equal, so a null is refused first.
        return a != null && b != null && MessageDigest.isEqual(a, b);
    }
}
