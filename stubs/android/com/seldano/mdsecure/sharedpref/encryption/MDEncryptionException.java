/*
 * Stand-in for the maker's secure-preferences library: the exception its value encryption
 * throws.
 */
package com.seldano.mdsecure.sharedpref.encryption;

public class MDEncryptionException extends Exception {

    public MDEncryptionException(String message, Throwable cause, boolean enableSuppression,
                                 boolean writableStackTrace, int code) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
