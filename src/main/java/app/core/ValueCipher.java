package app.core;

import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException;

/**
 * Encrypts and decrypts stored preference values; the caller hands it in.
 */
public interface ValueCipher {
    byte[] encrypt(byte[] data) throws MDEncryptionException;

    byte[] decrypt(byte[] data) throws MDEncryptionException;
}
