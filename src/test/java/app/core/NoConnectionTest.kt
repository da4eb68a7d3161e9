/*
 * Robolectric tests of how lost connectivity is reported. dropNetwork calls onLost on every
 * network callback registered with the ConnectivityManager shadow. The first test follows the
 * launcher route to the login screen, then expects exactly one start of the no-connection screen,
 * even when the network drops again while that screen is up. The second test expects the login
 * screen to show an inline error and not navigate.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.seldano.workplace.R
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.presentation.noconnection.NoConnectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NoConnectionTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun dropNetwork() {
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Callbacks receive only the loss; the network id given to the shadow is arbitrary.
        callbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        waitUntil { true }
    }

    @Test
    fun droppedConnectionOpensNoConnectionScreenOnce() {
        server
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(LoginActivity::class.java.name, nextScreen(splash).component!!.className)
        dropNetwork()
        val noConnection = shadowOf(splash).nextStartedActivity
        assertEquals(NoConnectionActivity::class.java.name, noConnection.component!!.className)
        val screen = Robolectric.buildActivity(NoConnectionActivity::class.java, noConnection).setup()
        try {
            dropNetwork()
            // On the second drop, neither the splash nor the no-connection screen starts anything.
            assertNull(shadowOf(splash).nextStartedActivity)
            assertNull(shadowOf(screen.get()).nextStartedActivity)
        } finally {
            // Destroyed in finally so the shared flag is checked only after teardown, and teardown
            // still happens when an assertion fails.
            screen.destroy()
        }
        // isActive is shared state, so it must be false again once the screen is gone.
        assertEquals(false, BaseActivity.isActive)
    }

    @Test
    fun loginShowsNotConnectedErrorInstead() {
        val login: Activity = launch(Intent(app, LoginActivity::class.java))
        dropNetwork()
        val message = login.findViewById<View>(R.id.loginAlert).findViewById<TextView>(R.id.message)
        assertEquals(app.getString(R.string.not_internet_connection), message.text.toString())
        assertEquals(View.VISIBLE, message.visibility)
        // Besides the message, no screen change is started from the login screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
