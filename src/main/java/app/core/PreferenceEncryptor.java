/*
 * Turns a serializable value into a Base64 string by Java serialization then encryption with the
 * cipher field, and reverses this when reading a shared-preferences key. Stream and encryption
 * exceptions are logged, not thrown, so a failed write yields null and a failed read yields the
 * caller's default.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Base64;

import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts serialized values to Base64 strings and reads them back from shared preferences.
 */
public final class PreferenceEncryptor {
    public final Logger logger = LoggerFactory.getLogger(PreferenceEncryptor.class);
    public ValueCipher cipher;

    public PreferenceEncryptor() {}

    public PreferenceEncryptor(@Nullable ValueCipher cipher) {
        this.cipher = cipher;
    }

    @Nullable
    public final <T> String encodeValue(@Nullable T value) {
        // A null value skips encoding and also yields null, the same result as a failure.
        if (value != null) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                oos.writeObject(value);
                byte[] rawValue = outputStream.toByteArray();
                byte[] cipherValue = cipher.encrypt(rawValue);
                // NO_WRAP keeps the output on one line; readValue decodes with the same flag.
                return Base64.encodeToString(cipherValue, Base64.NO_WRAP);
            } catch (IOException e) {
                logger.error("Error encoding value", e);
            } catch (MDEncryptionException e) {
                logger.error("Error encoding value", e);
            }
        }

        return null;
    }

    @SuppressWarnings({"unchecked", "HardCodedStringLiteral"})
    public final <T> T readValue(@NotNull SharedPreferences prefs, @NotNull String index, T defValue) {
        ObjectInputStream ois = null;
        // A missing key gives null here, which leads straight to returning defValue.
        String stringValue = prefs.getString(index, null);

        if (stringValue != null) {
            try {
                byte[] savedValue = Base64.decode(stringValue, Base64.NO_WRAP);
                byte[] rawValue = cipher.decrypt(savedValue);
                try {
                    ois = new ObjectInputStream(new ByteArrayInputStream(rawValue));
                } catch (IOException e) {
                    // Wrapping this IOException lets the catch below log it like a decryption
                    // failure, leaving ois null.
                    throw new MDEncryptionException(null, e, false, false, 13);
                }
            } catch (MDEncryptionException e) {
                logger.error("Error reading from properties. Key: {}", index, e);
            }
        }

        // ois stays null after any earlier failure, so defValue comes back unchanged.
        T item = defValue;
        if (ois != null) {
            try {
                // The cast is unchecked under erasure, so a stored value of another type fails
                // with ClassCastException where the caller uses it, not here.
                item = (T) ois.readObject();
            } catch (IOException e) {
                logger.error("Error reading value by key: {}", index, e);
            } catch (ClassNotFoundException e) {
                logger.error("Error reading value by key: {}", index, e);
            }
        }

        return item;
    }
}
