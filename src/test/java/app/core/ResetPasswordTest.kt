/*
 * Robolectric tests of the reset-password screen against the test server. The activity is created
 * lazily with the email and the current token, so any post made before the first view access
 * decides which token it receives. post sends JSON over HttpURLConnection and then re-reads the
 * token from the server's last reset link. rules reads each rule line back as a PasswordRule by
 * matching its text colour and left drawable.
 */
package app.core

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.PasswordRule.*
import com.seldano.workplace.R
import com.seldano.workplace.presentation.noconnection.NoConnectionActivity
import com.seldano.workplace.presentation.resetpassword.ResetPasswordActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nurse = "nurse@workplace.example"
    /**
     * Stays "bad" in tests that never post, so those launch with a token the server rejects.
     */
    private var token = "bad"
    /**
     * Evaluated on first access to any view getter below, not when the test class is built.
     */
    private val activity by lazy {
        launch(Intent(app, ResetPasswordActivity::class.java).putExtra("email", nurse).putExtra("token", token))
    }
    private val password get() = activity.findViewById<EditText>(R.id.resetPasswordValue)
    private val repeat get() = activity.findViewById<EditText>(R.id.resetPasswordRepeatValue)
    private val button get() = activity.findViewById<View>(R.id.resetPasswordButton)
    private val message get() = activity.findViewById<TextView>(R.id.resetPasswordActionMessage)
    private val loading get() = activity.findViewById<View>(R.id.loadingContainer)
    private val rules get() = listOf(
        R.id.passwordCheckControlFirstValidation, R.id.passwordCheckControlSecondValidation,
        R.id.passwordCheckControlThirdValidation, R.id.passwordCheckControlFourthValidation
    ).map { id ->
        val line = activity.findViewById<TextView>(id)
        // single() fails when no rule or more than one matches, so each PasswordRule needs a
        // distinct colour and icon pair.
        PasswordRule.values().single {
            // compoundDrawables[0] is the left drawable, whose source resource the shadow records.
            app.getColor(it.colorRes) == line.currentTextColor && it.iconRes == shadowOf(line.compoundDrawables[0]).createdFromResId
        }
    }

    /** POSTs [body] to the stand-in server, then keeps the token of its last reset link. */
    private fun post(path: String, body: String): Int = (URL("http://localhost:${server.port()}/$path").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toByteArray()) }
        // Takes the text between "/reset/" and the next "?", e.g. ".../reset/T1?x=y" gives "T1".
        // This runs after every post, including login, and always reads the server's latest link.
        responseCode.also { token = server.lastResetLink.substringAfter("/reset/").substringBefore("?") }
    }

    @Test
    fun resetWithIssuedTokenSetsPassword() {
        // Issues a real token before activity is first used, so the screen launches with it.
        post("api/password/forgot", """{"email":"$nurse"}""")
        try {
            password.setText("Fresh2024pw"); repeat.setText("Fresh2024pw")
            button.performClick()
            // Loading shows at once on click, before the server replies.
            assertTrue(loading.isShown)
            waitUntil { ShadowDialog.getLatestDialog() != null }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Your password has been reset", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
            // Success shows the same text both in the dialog and in the inline message.
            assertEquals("Your password has been reset", message.text.toString())
            assertEquals(app.getColor(R.color.messageSuccessColor), message.currentTextColor)
            assertFalse(loading.isShown)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Confirming the dialog finishes the screen.
            waitUntil { activity.isFinishing }
            assertEquals(200, post("api/login", """{"email":"$nurse","password":"Fresh2024pw"}"""))
        } finally {
            // Requests a new link and resets the password back, so later logins with the usual
            // password keep working; the reset uses the token refreshed by the line above.
            post("api/password/forgot", """{"email":"$nurse"}""")
            post("api/password/reset", """{"email":"$nurse","password":"Welcome456","password_confirmation":"Welcome456","token":"$token"}""")
        }
    }

    @Test
    fun rulesFollowEachEditAndEnableTheButton() {
        // The order is first to fourth validation line; the fourth compares the repeat field and
        // stays DEFAULT while it is empty.
        assertEquals(listOf(DEFAULT, DEFAULT, DEFAULT, DEFAULT), rules)
        password.setText("abc")
        assertEquals(listOf(ERROR, SUCCESS, ERROR, DEFAULT), rules)
        password.setText("12345678")
        assertEquals(listOf(SUCCESS, SUCCESS, ERROR, DEFAULT), rules)
        password.setText("xaaab1234")
        assertEquals(listOf(SUCCESS, ERROR, SUCCESS, DEFAULT), rules)
        password.setText("Abbc1234")
        assertEquals(listOf(SUCCESS, SUCCESS, SUCCESS, DEFAULT), rules)
        // All four rules must be SUCCESS for the button to be enabled, so three passing rules with
        // an empty repeat are not enough.
        assertFalse(button.isEnabled)
        repeat.setText("Abbc1234")
        assertEquals(listOf(SUCCESS, SUCCESS, SUCCESS, SUCCESS), rules)
        assertTrue(button.isEnabled)
        repeat.setText("Abbc12345")
        assertEquals(listOf(SUCCESS, SUCCESS, SUCCESS, ERROR), rules)
        assertFalse(button.isEnabled)
        // Editing either field re-runs the match rule; bringing password up to repeat enables the
        // button again.
        password.setText("Abbc12345")
        assertTrue(button.isEnabled)
        // Emptying both fields resets every rule to DEFAULT, not ERROR.
        password.setText(""); repeat.setText("")
        assertEquals(listOf(DEFAULT, DEFAULT, DEFAULT, DEFAULT), rules)
        assertFalse(button.isEnabled)
    }

    @Test
    fun badTokenShowsError() {
        server
        password.setText("Fresh2024pw"); repeat.setText("Fresh2024pw")
        button.performClick()
        waitUntil { message.isShown }
        // A rejected token shows the invalid-token message in the error colour, with no dialog.
        assertEquals(app.getString(R.string.reset_password_invalid_token), message.text.toString())
        assertEquals(app.getColor(R.color.messageErrorColor), message.currentTextColor)
        assertFalse(loading.isShown)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun offlineResetOpensNoConnectionScreen() {
        post("api/password/forgot", """{"email":"$nurse"}""")
        password.setText("Fresh2024pw"); repeat.setText("Fresh2024pw")
        // With no active network, the click goes to the no-connection screen without showing the
        // message or loading.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        button.performClick()
        assertEquals(NoConnectionActivity::class.java.name, nextScreen(activity).component!!.className)
        assertFalse(message.isShown || loading.isShown)
        // Login with the new password still gets 401, so the reset never reached the server
        // despite the fresh token issued above.
        assertEquals(401, post("api/login", """{"email":"$nurse","password":"Fresh2024pw"}"""))
    }
}
