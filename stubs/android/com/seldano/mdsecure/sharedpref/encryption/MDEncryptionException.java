/*
 * Stand-in for the maker's secure-preferences library: the exception its value encryption
 * throws, with a numeric code telling what failed.
 */
package com.seldano.mdsecure.sharedpref.encryption;

public class MDEncryptionException extends Exception {

    public final int code;

    public MDEncryptionException(String message, Throwable cause, boolean enableSuppression,
                                 boolean writableStackTrace, int code) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.code = code;
    }
}
