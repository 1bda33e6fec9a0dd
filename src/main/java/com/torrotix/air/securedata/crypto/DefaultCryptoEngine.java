/*
 * Builds its suite table once, when the class is loaded, by trying each AES variant with a shared
 * HMAC-SHA256 and keeping only those whose construction succeeds. Lookups then go through a plain
 * map by suite name, and every caller gets the same SecureRandom.
 */
package com.torrotix.air.securedata.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared engine with AES:128 and AES:256, each with HMAC:SHA256. A cipher that the platform
 * rejects is left out, and its suite is then unknown.
 */
public class DefaultCryptoEngine
    implements CryptoEngine
{

    private static final DefaultCryptoEngine instance = new DefaultCryptoEngine();

    private final SecureRandom random = new SecureRandom();
    /**
     * Written only by the constructor, so after class initialisation it is read but never changed.
     */
    private final Map<String, CryptoSuite> suites = new HashMap<String, CryptoSuite>();

    //--------------------------------------------------------------------------
    public static CryptoEngine get() {
        return instance;
    }

    //--------------------------------------------------------------------------
    private DefaultCryptoEngine() {
        MACAlgorithm mac = new MACAlgorithmHMACSHA256();
        try {
            // A failure is swallowed, so the engine is always built and only a later lookup of
            // that suite's name fails.
            add(new CryptoSuiteImpl(new CipherAlgorithmAES128(), mac));
        }
        catch (GeneralSecurityException e) {
            // AES:128 is not available on this platform.
        }
        try {
            add(new CryptoSuiteImpl(new CipherAlgorithmAES256(), mac));
        }
        catch (GeneralSecurityException e) {
            // AES:256 is restricted on this platform.
        }
    }

    //--------------------------------------------------------------------------
    private void add(CryptoSuite suite) {
        suites.put(suite.getName(), suite);
    }

    //--------------------------------------------------------------------------
    public CryptoSuite getCryptoSuite(String name) {
        CryptoSuite suite = suites.get(name);
        // A null name also ends here, since HashMap returns null for a missing key, giving unknown
        // crypto suite: null.
        if (suite == null) {
            throw new IllegalArgumentException("unknown crypto suite: " + name);
        }
        return suite;
    }

    //--------------------------------------------------------------------------
    public SecureRandom getRandom() {
        return random;
    }
}
