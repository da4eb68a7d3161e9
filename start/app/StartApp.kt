package app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.launch
import app.core.server
import app.core.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric as a launcher would, with the stand-in server running, follows
 * the screens it opens and prints the one it reaches with its visible texts.
 * Run: see README ("Start the app").
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("Stand-in server: http://localhost:${server.port()}/")
        val application = RuntimeEnvironment.getApplication()
        var activity = launch(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        while (true) {
            val next = runCatching { waitUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null } }
            if (next.isFailure) break
            activity = launch(shadowOf(activity).nextStartedActivity)
        }
        println("Screen reached: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString())
        else -> emptyList()
    }
}
