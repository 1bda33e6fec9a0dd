/*
 * AES variant using 16-byte keys. The base constructor checks, at construction, that the platform
 * accepts them.
 */
package com.torrotix.air.securedata.crypto;

import java.security.GeneralSecurityException;

class CipherAlgorithmAES128
        extends CipherAlgorithmAES {

    //--------------------------------------------------------------------------
    CipherAlgorithmAES128()
            throws GeneralSecurityException {
    }

    //--------------------------------------------------------------------------
    public int getKeyLength() {
        return 16;
    }

    //--------------------------------------------------------------------------
    public String getName() {
        // Forms the cipher half of a suite name such as "AES:128-" followed by the MAC name.
        return "AES:128";
    }
}
