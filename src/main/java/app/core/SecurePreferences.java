/*
 * Returns the named SharedPreferences either as a plain private store or, when encrypt is set,
 * wrapped in SecuredPreferences with the given ValueCipher. In encrypted mode it checks a version
 * key read through the wrapper. If that key is missing or below 1, it copies every entry of the
 * underlying store into the wrapper's editor. It then writes version 1 in the same batch, so the
 * copy does not repeat once that key reads 1 or more.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldano.mdsecure.sharedpref.preference.SecuredEditor;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SecurePreferences {

    public static final Logger LOG = LoggerFactory.getLogger(SecurePreferences.class);

    public static final SharedPreferences createPreferences(Context context, String name, ValueCipher valueCipher, boolean encrypt) {
        SharedPreferences preferences;
        if (encrypt) {
            SharedPreferences insecurePreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

            // An instance that is already a SecuredPreferences is used as-is, so it is never
            // wrapped a second time.
            if (insecurePreferences instanceof SecuredPreferences) {
                preferences = insecurePreferences;
            } else {
                preferences = new SecuredPreferences(insecurePreferences, valueCipher);
            }

            // The default of -1 makes a store that never recorded a version count as needing
            // migration.
            int version = preferences.getInt("SecurePreferences_version", -1);
            if (version < 1) {
                LOG.info("Initial migration to Secure storage.");
                // Values are read from the underlying store and written back under the same keys
                // through the secured editor.
                Map<String, ?> insecurePreferencesMap = insecurePreferences.getAll();
                Set<String> keySet = insecurePreferencesMap.keySet();
                SharedPreferences.Editor editor = preferences.edit();

                // Copy every plain value into the secured storage
                for (String key : keySet) {
                    Object item = insecurePreferencesMap.get(key);
                    // A null value removes the key. Values of any type outside the branches below
                    // are skipped and not copied.
                    if (item == null) {
                        editor.remove(key);
                    } else if (item instanceof String) {
                        editor.putString(key, (String) item);
                    } else if (item instanceof Integer) {
                        editor.putInt(key, ((Number) item).intValue());
                    } else if (item instanceof Long) {
                        editor.putLong(key, ((Number) item).longValue());
                    } else if (item instanceof Float) {
                        editor.putFloat(key, ((Number) item).floatValue());
                    } else if (item instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) item);
                    } else if (item instanceof Set) {
                        editor.putStringSet(key, (Set) item);
                    }
                }

                // The marker goes into the same editor as the copied values, so the batch carries
                // both the data and the version.
                editor.putInt("SecurePreferences_version", 1);
                // The batch is saved through SecuredEditor.COMPANION.compatibilitySave; the editor
                // itself is not committed or applied here.
                SecuredEditor.COMPANION.compatibilitySave(editor);
            }
        } else {
            // Without encryption there is no wrapping and no migration.
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        return preferences;
    }
}
