/*
 * Robolectric tests that drive the main screen end to end. Each test builds the activity with
 * start and then plays the web page's side by handing JSON to the object registered as the
 * JavaScript interface. The tests check the result through shadows (clipboard, toasts, started
 * intents, permission requests, download manager). They also check the last script evaluated in
 * the web view, which is how the activity answers the page. Because sentToPage matches that script
 * as text, the expected data must be written in the escaped form the script carries.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import com.google.firebase.messaging.RemoteMessage
import com.seldano.workplace.R
import com.seldano.workplace.fcm.WorkplaceFirebaseMessagingService
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity
import im.delight.android.webview.AdvancedWebView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * activity and webView are getters over controller, so after a second start in the same test
     * they refer to the new activity and its web view.
     */
    private val activity get() = controller.get()
    private val webView get() = activity.findViewById<AdvancedWebView>(R.id.webView)
    /**
     * Falls back to an empty string before any script has run, so contains checks just return
     * false instead of failing on null.
     */
    private val lastScript get() = shadowOf(webView).lastEvaluatedJavascript.orEmpty()

    /**
     * A null jwt leaves the extra out entirely instead of passing a null value. start may be
     * called again within one test; it replaces controller, and the earlier activity is not
     * destroyed here.
     */
    private fun start(jwt: String? = "abc") {
        val intent = Intent(app, MainActivity::class.java)
        jwt?.let { intent.putExtra("jwt", it) }
        // setup() moves the activity through create, start and resume, so the web view and its
        // bridge exist before the test acts.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitUntil { true }
    }

    /**
     * Calls handleMessage straight on the registered bridge object, so page messages skip the web
     * view's JavaScript engine; the cast fails if a different type is registered under that name.
     */
    private fun page(json: String) {
        (shadowOf(webView).getJavascriptInterface("SeldaNoAndroidCommunicator") as WebViewController.JavascriptBridge)
            .handleMessage(json)
        waitUntil { true }
    }

    /**
     * Both fields are matched separately as text: for example, set-push-token with null needs
     * "type: 'set-push-token'" and "data: 'null'" somewhere in the last script.
     */
    private fun sentToPage(type: String, data: String) = lastScript.contains("type: '$type'") && lastScript.contains("data: '$data'")

    @Test
    @Config(shadows = [DebuggingRecorder::class])
    fun pageLoadsAndBridgeMessageReachesItsEffect() {
        start()
        // The configured shadow records the value the activity passed, and for this build it must
        // be false.
        assertEquals(false, DebuggingRecorder.enabled)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("MD_JWT=abc"))
        val loading = activity.findViewById<View>(R.id.loadingContainer)
        assertEquals(View.VISIBLE, loading.visibility)
        // Page completion is fired by hand through the web view client; the activity then injects
        // a script naming handleMessage and hides the loading container.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        waitUntil { lastScript.contains("SeldaNoAndroidCommunicator.handleMessage") }
        assertEquals(View.GONE, loading.visibility)

        page("""{"type":"copy-clipboard","data":"hello"}""")
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // A second launch without the extra checks that the MD_JWT parameter is then left out of
        // the URL.
        start(jwt = null)
        assertFalse(shadowOf(webView).lastLoadedUrl.contains("MD_JWT"))
    }

    @Test
    fun pdfWithoutAppShowsToast() {
        start()
        // With checkActivities(true), starting an intent that nothing resolves throws, so opening
        // the PDF takes the path that shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        page("""{"type":"pdf-action","extraType":"open","data":"https://x.example/a.pdf"}""")
        assertEquals(app.getString(R.string.no_app_open_pdf), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tokenIsSentWhenAskedAndOnRefresh() {
        start()
        page("""{"type":"register-token"}""")
        // Before any token has been issued, the page is answered with the text null.
        assertTrue(sentToPage("set-push-token", "null"))
        // The token arrives through a separately built service instance and still reaches this
        // activity's page.
        Robolectric.buildService(WorkplaceFirebaseMessagingService::class.java).create().get().onNewToken("tok2")
        waitUntil { sentToPage("set-push-token", "tok2") }
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        val prefs = app.getSharedPreferences("SeldaNo", Context.MODE_PRIVATE)
        // commit() writes synchronously, so the session is on disk before the activity starts.
        prefs.edit().putString("jwt", "abc").commit()
        start()
        page("""{"type":"logout-embedded"}""")
        assertEquals(LoginActivity::class.java.name, nextScreen(activity).component!!.className)
        // Waited for instead of asserted at once, so clearing the stored session may finish after
        // the login screen is started.
        waitUntil { prefs.getString("jwt", null) == null }
    }

    @Test
    fun permissionsResultReachesPage() {
        start()
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        page("""{"type":"request-permissions"}""")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(perms.toList(), request.requestedPermissions.toList())
        // Camera granted but audio denied yields "0"; the page gets "1" only when both are
        // granted.
        activity.onRequestPermissionsResult(request.requestCode, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        waitUntil { sentToPage("set-permissions", "0") }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        page("""{"type":"request-permissions"}""")
        assertTrue(sentToPage("set-permissions", "1"))
    }

    /** Answers the screen's pending permission request as the system does, granting each permission. */
    private fun grantRequested(): List<String> {
        // The pending request is read as a started-for-result intent, and the reply replays that
        // same intent so it takes the route of a real system answer.
        val request = shadowOf(activity).nextStartedActivityForResult
        val names = shadowOf(activity).lastRequestedPermission.requestedPermissions
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        waitUntil { true }
        // Returns the requested names so callers can assert which permissions each step asked for.
        return names.toList()
    }

    @Test
    fun downloadAfterCameraRequestIsEnqueuedWhenGranted() {
        start()
        page("""{"type":"request-permissions"}""")
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), grantRequested())
        assertTrue(sentToPage("set-permissions", "1"))
        // The download only goes ahead once storage permission is asked for and granted in the
        // next step.
        shadowOf(webView).downloadListener.onDownloadStart("https://files.workplace.example/payslip-05.pdf", "", "attachment; filename=payslip-05.pdf", "application/pdf", 1)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), grantRequested())
        // Exactly one download is enqueued, after the storage grant.
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
        assertEquals(app.getString(R.string.file_downloaded_successfully), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushReachesPageWhileShownAndCancelClosesCall() {
        start()
        // data is itself JSON escaped inside the outer JSON string; it opens the video call
        // dialog.
        page("""{"type":"send-videocall","data":"{\"videoCallId\":1,\"videoConsultationId\":12,\"sessionId\":\"p1\",\"token\":\"t\",\"videoCallApiKey\":\"k\"}"}""")
        assertTrue(activity.videocallDialog!!.isAdded)
        val service = Robolectric.buildService(WorkplaceFirebaseMessagingService::class.java).create().get()
        // The push holds an apostrophe and a newline, so the expected data escapes ' to \' and the
        // newline to \n, as the single-quoted script literal needs.
        val push = """{"type":"video_consultation:cancelled",${"\n"}"message":{"title":"Dr O'Neil","body":"B"}}"""
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", push) }))
        // A cancellation push is passed to the page and also closes the open call dialog.
        waitUntil { sentToPage("manage-push", push.replace("'", "\\'").replace("\n", "\\n")) }
        assertFalse(activity.videocallDialog!!.isAdded)

        controller.pause().stop()
        // A push received while the screen is stopped is not delivered after resume, and a fresh
        // activity does not replay earlier pushes either.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", """{"message":{"title":"late"}}""") }))
        controller.start().resume()
        waitUntil { true }
        assertFalse(lastScript.contains("late"))
        start()
        assertFalse(lastScript.contains("manage-push"))
    }

    @Test
    fun viewEventsReachScreenOnceNoneDropped() {
        start()
        // Page messages that arrive while the screen is stopped are held and both take effect
        // after resume; none is dropped.
        controller.pause().stop()
        page("""{"type":"copy-clipboard","data":"a"}""")
        page("""{"type":"pdf-action","extraType":"open","data":"https://x.example/a.pdf"}""")
        controller.start().resume()
        waitUntil { true }
        assertEquals("a", app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // After recreate, nothing is started again, so handled events are not delivered twice.
        controller.recreate()
        waitUntil { true }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fileChooserResultGoesBackToPage() {
        start()
        val picked = mutableListOf<Array<Uri>?>()
        // Collects every value the chooser hands back, to prove each request is answered exactly
        // once.
        val callback = ValueCallback<Array<Uri>?> { picked += it }
        val chooser = shadowOf(webView).webChromeClient!!
        chooser.onShowFileChooser(webView, callback, null)
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://f/1")))
        chooser.onShowFileChooser(webView, callback, null)
        // A cancelled pick answers the callback with null instead of leaving it pending.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, picked.size)
        assertEquals(listOf(Uri.parse("content://f/1")), picked[0]!!.toList())
        assertNull(picked[1])
    }
}
