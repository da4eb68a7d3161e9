/*
 * Wraps a MainActivity as a no-argument function; invoking it runs the companion's setupWebView
 * extension on that activity.
 */
package app.core

import com.seldano.workplace.presentation.mainactivity.MainActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity.Companion.setupWebView

class ActivityCallbackLambda(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
      activity.setupWebView()
    }
}
