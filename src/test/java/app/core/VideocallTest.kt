/*
 * Opens MainActivity's video-call dialog by passing a send-videocall message to the page's
 * JavaScript bridge. A second Session joined to the same in-memory room plays the professional.
 * The cases check the dialog's controls, the events evaluated back into the page when the call
 * ends, and the error reports the server receives. Fields of VideocallDialog are read by
 * reflection.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.widget.Chronometer
import android.widget.ImageButton
import com.opentok.android.*
import com.opentok.android.OpentokError.ErrorCode.*
import com.opentok.android.OpentokError.ErrorDomain.*
import com.seldano.workplace.R
import com.seldano.workplace.WorkplaceApplication
import com.seldano.workplace.presentation.mainactivity.MainActivity
import im.delight.android.webview.AdvancedWebView
import kotlinx.coroutines.job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class VideocallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val module get() = (app as WorkplaceApplication).serviceModule
    /**
     * The streams the professional's session receives: the customer's stream is added when the
     * dialog publishes and removed when its session disconnects.
     */
    private val streams = mutableListOf<Stream>()
    private val webView get() = activity.findViewById<AdvancedWebView>(R.id.webView)
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after call has built the controller.
     */
    private val activity get() = controller.get()
    private val shown get() = activity.supportFragmentManager.findFragmentByTag("VideocallModal") as VideocallDialog?
    private fun pageGot(type: String) = shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("type: '$type'")

    private fun call(sessionId: String, data: Boolean = true): VideocallDialog? {
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        // The quotes are escaped because the info travels as a JSON string value inside data, so
        // the bridge receives data as the text {"videoCallId":1,...}.
        val info = """{\"videoCallId\":1,\"videoConsultationId\":12,\"sessionId\":\"$sessionId\",\"token\":\"t\",\"videoCallApiKey\":\"k\"}"""
        (shadowOf(webView).getJavascriptInterface("SeldaNoAndroidCommunicator") as WebViewController.JavascriptBridge)
            .handleMessage(if (data) """{"type":"send-videocall","data":"$info"}""" else """{"type":"send-videocall"}""")
        // A condition that is already true still idles the main looper once, which runs the posted
        // work that shows the dialog.
        waitUntil { true }
        return shown
    }

    /**
     * Uses the same API key k and session id as the dialog's call, so both sessions join one room;
     * once connected, it publishes its own stream.
     */
    private fun professional(sessionId: String) = Session.Builder(app, "k", sessionId).build().apply {
        setSessionListener(object : Session.SessionListener {
            override fun onConnected(s: Session) = publish(Publisher.Builder(app).build())
            override fun onDisconnected(s: Session) {}
            override fun onError(s: Session, e: OpentokError) {}
            override fun onStreamReceived(s: Session, stream: Stream) { streams += stream }
            override fun onStreamDropped(s: Session, stream: Stream) { streams -= stream }
        })
        // Any non-blank token joins; a blank one would raise an authorization error instead.
        connect("pt")
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun VideocallDialog.shows(id: Int) = view?.findViewById<View>(id)?.visibility == View.VISIBLE

    @Test
    fun callStartsAndEnds() {
        val dialog = call("s1")!!
        val view = dialog.requireView()
        assertTrue(dialog.dialog!!.window!!.attributes.flags and FLAG_FULLSCREEN != 0)
        waitUntil { dialog.shows(R.id.group_call_controls) }
        val pro = professional("s1")
        waitUntil { !dialog.shows(R.id.animation_view) }
        // Chronometer offers no getter for whether it is running, so its private mStarted flag is
        // read.
        assertTrue(Chronometer::class.java.getDeclaredField("mStarted").apply { isAccessible = true }.getBoolean(view.findViewById(R.id.chronometer)))
        assertEquals(1, view.findViewById<ViewGroup>(R.id.subscriber_container).childCount)

        view.click(R.id.btn_mute_microphone)
        view.click(R.id.btn_mute_video)
        val publisher = VideocallDialog::class.java.getDeclaredField("publisher").apply { isAccessible = true }.get(dialog) as Publisher
        assertFalse(publisher.publishAudio || publisher.publishVideo)
        assertEquals(R.drawable.videocall_ic_video_off, shadowOf(view.findViewById<ImageButton>(R.id.btn_mute_video).drawable).createdFromResId)

        view.click(R.id.btn_end_call)
        waitUntil { !dialog.isAdded }
        // An empty list means the dialog's session disconnected and dropped its stream from the
        // shared room.
        assertTrue(streams.isEmpty() && pageGot("finish-videocall"))
        // Disconnecting removes the professional from the static room map, which is keyed by API
        // key and session id.
        pro.disconnect()
    }

    @Test
    fun cancelAndHangupCloseTheDialog() {
        // A message without data opens no dialog.
        assertNull(call("s2", data = false))
        val dialog = call("s2")!!
        waitUntil { dialog.shows(R.id.group_call_controls) }
        // Ending the call before anyone joins sends cancel-videocall, while the professional
        // leaving a running call sends hangup-videocall below.
        dialog.requireView().click(R.id.btn_end_call)
        waitUntil { !dialog.isAdded && pageGot("cancel-videocall") }

        val again = call("s2")!!
        val pro = professional("s2")
        waitUntil { !again.shows(R.id.animation_view) }
        pro.disconnect()
        waitUntil { !again.isAdded && pageGot("hangup-videocall") }
    }

    @Test
    fun errorsAreReportedWithJwt() {
        server
        // Logs in before the call so the reporter has a stored JWT to send.
        module.settingsStore.get().login(Credentials("nurse@workplace.example", "Welcome456"))
        val dialog = call("s3")!!
        val pro = professional("s3")
        waitUntil { !dialog.shows(R.id.animation_view) }
        fun <T> field(name: String) = VideocallDialog::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dialog) as T
        // Only the reports added from here on are compared.
        val before = server.reports.size
        // One error is raised on each side, but the expected set has only two entries, so the
        // session error yields no report.
        field<Session>("session").raiseError(OpentokError(SessionErrorDomain, SessionDisconnected, "m"))
        field<PublisherKit>("publisher").raiseError(OpentokError(PublisherErrorDomain, PublisherUnableToPublish, "m"))
        field<SubscriberKit>("subscriber").raiseError(OpentokError(SubscriberErrorDomain, SubscriberInternalError, "m"))
        // The reports run as coroutines in the view model's scope; when no child jobs remain, they
        // have finished.
        waitUntil { activity.viewModel.scope.coroutineContext.job.children.none() }
        // Each entry reads kind, then videoConsultationId 12 (not videoCallId 1), then the body;
        // codes 4 and 5 come from the ErrorCode enum.
        assertEquals(setOf(
                """customer 12 {"data":{"scope":"PublisherErrorDomain","message":"m","name":"PublisherUnableToPublish","code":4}}""",
                """professional 12 {"data":{"scope":"SubscriberErrorDomain","message":"m","name":"SubscriberInternalError","code":5}}"""
        ), server.reports.drop(before).toSet())
        pro.disconnect()
    }

    @Test
    fun reportWithoutValidSessionFails() {
        server
        val error = OpentokError(SessionErrorDomain, AuthorizationFailure, "m").toVideocallError()
        val reporter = module.videocallErrorReporter.get()
        // With no one logged in, the customer report fails.
        assertTrue(reporter.reportCustomerError(12, error) is Result.Failure)
        // A three-part jwt that the server never issued still leaves the professional report
        // failing.
        app.getSharedPreferences("SeldaNo", 0).edit().putString("jwt", "a.b.c").commit()
        assertTrue(reporter.reportProfessionalError(12, error) is Result.Failure)
    }
}
