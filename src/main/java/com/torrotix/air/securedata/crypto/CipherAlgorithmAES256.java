/*
 * AES variant using 32-byte keys. Construction fails if the platform rejects keys of that length.
 */
package com.torrotix.air.securedata.crypto;

import java.security.GeneralSecurityException;

class CipherAlgorithmAES256
        extends CipherAlgorithmAES {

    //--------------------------------------------------------------------------
    CipherAlgorithmAES256()
            throws GeneralSecurityException {
    }

    //--------------------------------------------------------------------------
    public int getKeyLength() {
        // 32 bytes gives the 256 bits named in "AES:256".
        return 32;
    }

    //--------------------------------------------------------------------------
    public String getName() {
        return "AES:256";
    }
}
