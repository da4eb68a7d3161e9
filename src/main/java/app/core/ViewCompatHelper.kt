package app.core

import android.content.Context
import android.view.View
import androidx.appcompat.widget.ThemeUtils

object ViewCompatHelper {
    /**
     * Logs an error naming [view] when the theme of [context] is not an AppCompat theme.
     */
    @JvmStatic
    fun apply(view: View, context: Context) = ThemeUtils.checkAppCompatTheme(view, context)
}
