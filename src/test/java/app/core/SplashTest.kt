/*
 * Robolectric tests of launch routing. start launches an intent, by default the package's launcher
 * intent. assertRoute checks the next screen's class and requires exactly NEW_TASK and CLEAR_TASK
 * as flags. The tests cover the forced-update dialog, reset links reaching the reset screen, and
 * the choice between main and login depending on a stored session.
 */
package app.core

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.seldano.workplace.R
import com.seldano.workplace.WorkplaceApplication
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity
import com.seldano.workplace.presentation.resetpassword.ResetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication() as WorkplaceApplication

    private fun start(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Activity {
        server
        return launch(intent)
    }

    private fun assertRoute(activity: Activity, screen: Class<*>): Intent = nextScreen(activity).also {
        assertEquals(screen.name, it.component!!.className)
        // Compared with equality, so any extra flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, it.flags)
    }

    @Test
    fun oldVersionShowsUpdateDialogThatClosesTheApp() {
        // Raising the server minimum to 2 makes the app count as outdated; finally sets it back to
        // 1 because the server is shared by other tests.
        server.minVersion = 2
        try {
            // Runs the same check twice, once pressing the button and once cancelling; both must
            // close the app.
            for (close in listOf<(AlertDialog) -> Unit>({ it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }, { it.cancel() })) {
                val splash = start()
                waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals(app.getString(R.string.update_required_dialog_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
                assertEquals(app.getString(R.string.update_required_dialog_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
                assertEquals(app.getString(R.string.update_required_dialog_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
                // The negative button is hidden, so updating is the only offered choice.
                assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
                close(dialog)
                waitUntil(2_000) { splash.isFinishing }
                // Closing starts no other screen.
                assertNull(shadowOf(splash).nextStartedActivity)
            }
        } finally {
            server.minVersion = 1
        }
    }

    @Test
    fun resetLinkOpensResetPasswordWithEmailAndToken() {
        val forgot = start(Intent(app, ForgotPasswordActivity::class.java))
        forgot.findViewById<EditText>(R.id.forgotPasswordEmail).setText("nurse@workplace.example")
        // Cleared first so the wait below sees only the link produced by this click.
        server.lastResetLink = null
        forgot.findViewById<View>(R.id.forgotPasswordButton).performClick()
        waitUntil { server.lastResetLink != null }
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(server.lastResetLink)).setPackage(app.packageName)
        // Resolves which activity in this package handles the link, then launches it explicitly,
        // as the system would after resolving.
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo
        val next = assertRoute(start(view.setComponent(ComponentName(target.packageName, target.name))), ResetPasswordActivity::class.java)
        assertEquals("nurse@workplace.example", next.getStringExtra("email"))
        // Token is taken between "/reset/" and "?", as in the reset link format.
        assertEquals(server.lastResetLink.substringAfter("/reset/").substringBefore("?"), next.getStringExtra("token"))
    }

    @Test
    fun storedSessionOpensMain() {
        server
        // Logging in through the settings store leaves a stored session that the splash screen
        // then finds.
        assertTrue(app.serviceModule.settingsStore.get().login(Credentials("user@workplace.example", "Secret123")) is Result.Success<*>)
        assertRoute(start(), MainActivity::class.java)
    }

    @Test
    fun noSessionOpensLoginAndClearsNotifications() {
        val notifications = app.getSystemService(NotificationManager::class.java)
        // A notification posted before launch must be gone once routing picks the login screen.
        notifications.notify(1, Notification.Builder(app, "c").setSmallIcon(R.drawable.notification_icon).build())
        assertRoute(start(), LoginActivity::class.java)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
