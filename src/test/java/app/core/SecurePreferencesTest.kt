/*
 * Robolectric tests of the encrypted SharedPreferences wrapper, using test ciphers that implement
 * ValueCipher. The tests cover a round trip of every value type through createPreferences, a
 * one-time migration of plain values, and a read that falls back to the default when decryption
 * throws. raw opens the underlying file of the same name directly so the tests can inspect what is
 * actually stored.
 */
package app.core

import android.app.Application
import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Test-only cipher: XOR with a fixed byte. */
private class XorCipher : ValueCipher {
    override fun encrypt(data: ByteArray) = ByteArray(data.size) { (data[it].toInt() xor 0x5A).toByte() }
    /**
     * XOR is its own inverse, so running encrypt twice restores every byte; 0x41 becomes 0x1B and
     * back to 0x41.
     */
    override fun decrypt(data: ByteArray) = encrypt(data)
}

/**
 * Writes bytes unchanged, but every decrypt throws, so each read fails at decryption.
 */
private class FailingCipher : ValueCipher {
    override fun encrypt(data: ByteArray) = data
    override fun decrypt(data: ByteArray): ByteArray = throw MDEncryptionException("bad key", null, false, false, 1)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecurePreferencesTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun raw(name: String) = context.getSharedPreferences(name, 0)

    @Test
    fun roundTripsEveryTypeEncrypted() {
        val prefs = SecurePreferences.createPreferences(context, "round", XorCipher(), true)
        prefs.edit().putString("s", "secret-text").putStringSet("set", setOf("secret-a", "secret-b"))
            .putInt("i", 42).putLong("l", 1234567890123L).putFloat("f", 1.5f).putBoolean("b", true).commit()

        assertEquals("secret-text", prefs.getString("s", null))
        assertEquals(setOf("secret-a", "secret-b"), prefs.getStringSet("set", null))
        assertEquals(42, prefs.getInt("i", 0))
        assertEquals(1234567890123L, prefs.getLong("l", 0))
        assertEquals(1.5f, prefs.getFloat("f", 0f))
        assertEquals(true, prefs.getBoolean("b", false))
        assertEquals("secret-text", prefs.all["s"])
        assertTrue(prefs.contains("i"))

        val stored = raw("round").all
        // Six puts leave seven stored entries, one beyond the caller's keys. Every value, even the
        // Int, Long, Float, Boolean and Set, is stored as a String that does not contain the plain
        // text.
        assertEquals(7, stored.size)
        assertTrue(stored.values.all { it is String && !it.contains("secret") })
    }

    @Test
    fun migratesPlainValuesOnce() {
        raw("plain").edit().putString("name", "alice").putInt("count", 3).putBoolean("on", true).commit()

        val prefs = SecurePreferences.createPreferences(context, "plain", XorCipher(), true)
        assertEquals("alice", prefs.getString("name", null))
        assertEquals(3, prefs.getInt("count", 0))
        assertEquals(true, prefs.getBoolean("on", false))
        // Migration records version 1 in the store.
        assertEquals(1, prefs.getInt("SecurePreferences_version", -1))
        val encoded = raw("plain").getString("name", null)
        // The plain value is replaced in the file by its encrypted form.
        assertTrue(encoded != "alice")

        // A second open must not migrate again: applying the XOR to stored text would change it,
        // so the unchanged raw string shows migration ran once.
        val again = SecurePreferences.createPreferences(context, "plain", XorCipher(), true)
        assertEquals(encoded, raw("plain").getString("name", null))
        assertEquals("alice", again.getString("name", null))
    }

    @Test
    fun undecryptableValueReadsAsDefaultAndIsLogged() {
        // Written with the XOR cipher and read back with the failing one, so the stored value
        // cannot be decrypted.
        SecuredPreferences(raw("broken"), XorCipher()).edit().putString("token", "abc").commit()
        val prefs = SecuredPreferences(raw("broken"), FailingCipher())

        val err = System.err
        val captured = ByteArrayOutputStream()
        // System.err is swapped to capture the log and is put back in finally, even if getString
        // throws.
        System.setErr(PrintStream(captured, true))
        val value = try { prefs.getString("token", "fallback") } finally { System.setErr(err) }

        assertEquals("fallback", value)
        // The log line names the key whose value failed.
        assertTrue(captured.toString().contains("Key: token"))
    }
}
