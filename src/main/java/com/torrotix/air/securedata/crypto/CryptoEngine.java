/*
 * Looks up crypto suites by their full name, refusing unknown names, and supplies a SecureRandom.
 */
package com.torrotix.air.securedata.crypto;

import java.security.SecureRandom;

/**
 * The crypto suites on offer and the randomness that encoding draws on.
 */
public interface CryptoEngine {
    /**
     * @throws IllegalArgumentException if no suite has that name
     */
    CryptoSuite getCryptoSuite(String name);

    SecureRandom getRandom();
}
