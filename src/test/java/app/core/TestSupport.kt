package app.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.stub.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The stand-in server, started once for all tests on the port of the api_base_url setting. */
val server: StubServer by lazy { StubServer.start(StubServer.DEFAULT_PORT) }

/** Runs the main looper until [condition] holds, while background work (server calls) goes on. */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met within $timeoutMillis ms" }
        Thread.sleep(20)
    }
}

/** Creates, starts and resumes the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** Waits for the next screen [activity] starts and returns its intent. */
fun nextScreen(activity: Activity): Intent {
    waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}
