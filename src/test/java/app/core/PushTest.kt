/*
 * Robolectric tests of the messaging service. receive builds a RemoteMessage from string pairs and
 * passes it to onMessageReceived, and posted notifications are read from the NotificationManager
 * shadow. forwarded sets the static eventsEnabled flag, observes the static events stream during
 * send, and returns the BridgeMessage values seen. Because the flag and stream outlive a test,
 * forwarded always turns the flag off and removes its observer, even on failure.
 */
package app.core

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.firebase.messaging.RemoteMessage
import com.seldano.workplace.R
import com.seldano.workplace.fcm.WorkplaceFirebaseMessagingService
import com.seldano.workplace.presentation.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val service = Robolectric.buildService(WorkplaceFirebaseMessagingService::class.java).create().get()
    private val notifications = service.getSystemService(NotificationManager::class.java)
    /**
     * Display content sits under message, with title and body.
     */
    private val push = """{"message":{"title":"New report","body":"Your results are ready"}}"""

    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    private fun forwarded(enabled: Boolean, send: () -> Unit): List<BridgeMessage> {
        val seen = mutableListOf<BridgeMessage>()
        WorkplaceFirebaseMessagingService.eventsEnabled = enabled
        val observer = Observer<BridgeMessage> { seen += it }
        WorkplaceFirebaseMessagingService.events.observeForever(observer)
        // Cleared after subscribing, so anything delivered on subscription is ignored and only
        // messages caused by send are counted.
        seen.clear()
        try {
            send()
            // send may deliver asynchronously, so the test waits before the observer is removed.
            waitUntil { true }
        } finally {
            WorkplaceFirebaseMessagingService.eventsEnabled = false
            WorkplaceFirebaseMessagingService.events.removeObserver(observer)
        }
        return seen
    }

    @Test
    fun pushBecomesNotificationThatOpensSplash() {
        receive("data" to push)
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("New report", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your results are ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(R.drawable.notification_icon, posted.smallIcon.resId)
        assertEquals(ContextCompat.getColor(service, R.color.colorAccent), posted.color)
        // The channel must exist because notifications are posted on it.
        assertNotNull(notifications.getNotificationChannel(posted.channelId))
        // Tapping the notification opens the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun pushWithoutDisplayContentShowsNothing() {
        // No data, data without message, and text that is not JSON must each be received without
        // throwing, and none may post a notification.
        receive()
        receive("data" to """{"type":"video_consultation:cancelled"}""")
        receive("data" to "not json")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun pushIsForwardedOnlyWhileEventsAreEnabled() {
        // With the flag off nothing is forwarded; with it on the push is forwarded once, carrying
        // the raw JSON unchanged.
        assertEquals(emptyList<BridgeMessage>(), forwarded(false) { receive("data" to push) })
        assertEquals(listOf(BridgeMessage.Push(push)), forwarded(true) { receive("data" to push) })
    }

    @Test
    fun newTokenIsStoredAndPosted() {
        // The token is forwarded even with eventsEnabled false, unlike pushes, and is also stored
        // under "token".
        val seen = forwarded(false) { service.onNewToken("token-42") }
        assertEquals("token-42", service.getSharedPreferences("SeldaNo", Context.MODE_PRIVATE).getString("token", null))
        assertEquals(listOf(BridgeMessage.Token("token-42")), seen)
    }
}
