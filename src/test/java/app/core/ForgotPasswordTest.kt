/*
 * Drives the forgot-password screen under Robolectric against the shared test server. Each case
 * types an address, submits it by button or keyboard, and checks the message text, its colour and
 * icon, and whether the loading spinner appeared.
 */
package app.core

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.seldano.workplace.R
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Touching server first starts it before the activity sends anything; JUnit creates a new
     * instance for each test, so each test launches its own activity.
     */
    private val activity by lazy { server; launch(Intent(app, ForgotPasswordActivity::class.java)) }
    private val message get() = activity.findViewById<TextView>(R.id.forgotPasswordActionMessage)
    private val success = app.getColor(R.color.messageSuccessColor) to R.drawable.circle_check_outline
    private val error = app.getColor(R.color.messageErrorColor) to R.drawable.circle_cancel_outline
    /**
     * Pairs the message's text colour with the resource id of its start drawable, so it can be
     * compared with success or error.
     */
    private val shown get() = message.currentTextColor to shadowOf(message.compoundDrawables[0]).createdFromResId

    /** Sends [email] by the button, or by the keyboard's action, and returns whether the spinner ran. */
    private fun submit(email: String, byKeyboard: Boolean = false): Boolean {
        // Hidden first so the wait below ends on this submission's message and not on one left
        // from an earlier call.
        message.visibility = View.GONE
        val field = activity.findViewById<EditText>(R.id.forgotPasswordEmail).apply { setText(email) }
        if (byKeyboard) field.onEditorAction(EditorInfo.IME_ACTION_SEND)
        else activity.findViewById<View>(R.id.forgotPasswordButton).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        var spinner = false
        val end = System.currentTimeMillis() + 10_000
        while (!message.isShown && System.currentTimeMillis() < end) {
            // Running one task at a time lets the spinner be sampled between tasks; when the
            // looper is idle, the short sleep gives the server call time to post its answer. The
            // wait gives up after 10 seconds.
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            spinner = spinner || activity.findViewById<View>(R.id.loadingContainer).isShown
        }
        assertTrue(message.isShown && !activity.findViewById<View>(R.id.loadingContainer).isShown)
        return spinner
    }

    @Test
    fun knownEmailShowsSuccess() {
        server.lastResetLink = null
        assertTrue(submit("user@workplace.example"))
        assertEquals(app.getString(R.string.forgot_password_success), message.text.toString())
        assertEquals(success, shown)
        assertTrue(server.lastResetLink.endsWith("?email=user@workplace.example"))
    }

    @Test
    fun unknownBlankAndOfflineEmailShowErrors() {
        submit("nobody@workplace.example")
        assertEquals("We can't find a user with that email address", message.text.toString())
        assertEquals(error, shown)
        // Two spaces sent by keyboard never show the spinner, so a blank address is refused
        // without a request.
        assertFalse(submit("  ", byKeyboard = true))
        assertEquals(app.getString(R.string.empty_email_message), message.text.toString())
        assertEquals(error, shown)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(submit("user@workplace.example"))
        assertEquals(app.getString(R.string.not_internet_connection), message.text.toString())
    }
}
