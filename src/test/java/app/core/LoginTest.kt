/*
 * Exercises the login screen under Robolectric with the shared test server: a good login that
 * opens the main screen, local checks on empty fields, server and offline errors, the
 * expired-password dialog, and the prefilled fields and links. The app and the tests share one
 * preferences file, where the jwt and saved credentials are read and written.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.MotionEvent.obtain
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.seldano.workplace.R
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("SeldaNo", Context.MODE_PRIVATE)
    private val looper = shadowOf(Looper.getMainLooper())
    private val user = "user@workplace.example"
    /**
     * server is touched before launch so that it is already running; the cast gives access to
     * showError.
     */
    private val activity by lazy { server; launch(Intent(app, LoginActivity::class.java)) as LoginActivity }
    private val email get() = activity.findViewById<EditText>(R.id.loginEmail)
    private val password get() = activity.findViewById<EditText>(R.id.loginPassword)
    /**
     * The alert is a container; its text sits in the child with id message.
     */
    private val alert get() = activity.findViewById<View>(R.id.loginAlert).findViewById<TextView>(R.id.message)
    private val loading get() = activity.findViewById<View>(R.id.loadingContainer)

    /** Logs in by the button and runs the main looper a task at a time until [done]; true if the spinner showed. */
    private fun login(mail: String, pass: String, done: () -> Boolean): Boolean {
        email.setText(mail); password.setText(pass)
        activity.findViewById<View>(R.id.loginButton).performClick()
        var spinner = false
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            spinner = spinner || loading.isShown
        }
        // Once the condition holds, idling runs the remaining posted work, so the spinner check
        // below sees the final state.
        looper.idle()
        assertTrue(done() && !loading.isShown)
        return spinner
    }

    @Test
    fun loginOpensMainWithJwt() {
        // The condition peeks without consuming the started intent, so nextScreen can still take
        // it.
        assertTrue(login(user, "Secret123") { shadowOf(activity).peekNextStartedActivity() != null })
        val next = nextScreen(activity)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The intent carries the same jwt that the login stored in preferences.
        assertEquals(prefs.getString("jwt", null), next.getStringExtra("jwt"))
        assertEquals(user to "Secret123", prefs.getString("email", "") to prefs.getString("password", ""))
    }

    @Test
    fun emptyFieldsAndAlertClose() {
        // With an empty email the spinner never shows, so no request is made.
        assertFalse(login("", "Secret123") { alert.isShown })
        assertEquals(app.getString(R.string.empty_email_message), alert.text.toString())
        // A touch released at (1, 1), the alert's left edge, leaves it open; the same touch at
        // width minus one, its right edge, closes it.
        alert.dispatchTouchEvent(obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertTrue(alert.isShown)
        alert.dispatchTouchEvent(obtain(0, 0, MotionEvent.ACTION_UP, alert.width - 1f, 1f, 0))
        assertFalse(alert.isShown)
        email.setText(user); password.setText("")
        // The keyboard's done action on the password field submits just as the button does.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { alert.isShown }
        assertEquals(app.getString(R.string.empty_password_message), alert.text.toString())
    }

    @Test
    fun refusedAndOfflineLoginShowErrors() {
        // The server's refusal text is shown as it arrives; the spinner result is not checked
        // here.
        login(user, "wrong") { alert.text.toString() == "Invalid email or password" }
        // A null error falls back to the generic unknown-error text.
        activity.showError(null)
        assertEquals(app.getString(R.string.unknown_api_error), alert.text.toString())
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network the spinner never shows, so the offline case is settled before
        // any loading starts.
        assertFalse(login(user, "Secret123") { alert.text.toString() == app.getString(R.string.not_internet_connection) })
    }

    @Test
    fun expiredPasswordDialog() {
        login("expired@workplace.example", "Oldpass123") { ShadowDialog.getLatestDialog() != null }
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.password_expired_redirect), first.findViewById<TextView>(android.R.id.message)?.text.toString())
        // Cancelling the dialog must start no screen.
        first.cancel()
        looper.idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The first dialog remains the latest until a new one appears, so the wait compares
        // identity.
        login("expired@workplace.example", "Oldpass123") { ShadowDialog.getLatestDialog() !== first }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, nextScreen(activity).component?.className)
    }

    @Test
    fun openingPrefillsAndLinks() {
        // commit writes synchronously, and activity is first touched on the next line, so the
        // screen launches with these values already stored.
        prefs.edit().putString("email", "nurse@workplace.example").putString("password", "Welcome456").commit()
        waitUntil { password.text.toString() == "Welcome456" }
        assertEquals("nurse@workplace.example", email.text.toString())
        assertEquals(TextInputLayout.END_ICON_NONE, activity.findViewById<TextInputLayout>(R.id.loginPasswordInputContainer).endIconMode)
        val support = activity.findViewById<TextView>(R.id.loginSupportEmail).apply { performClick() }.text
        val address = app.getString(R.string.login_email_support)
        // The support text is the message and the address joined by a space.
        assertEquals(app.getString(R.string.login_support_message) + " " + address, support.toString())
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:$address", mail.action to mail.dataString)
        activity.findViewById<View>(R.id.loginForgottenPassword).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // From here Robolectric refuses intents that no activity resolves, and none resolves
        // mailto here; the second click must then start nothing without the test failing.
        shadowOf(app).checkActivities(true)
        activity.findViewById<View>(R.id.loginSupportEmail).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
