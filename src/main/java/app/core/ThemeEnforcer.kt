package app.core

import android.content.Context
import android.util.TypedValue

object ThemeEnforcer {
    /**
     * Requires the context's theme to give android:colorAccent, the colour the tinted widgets use.
     */
    @JvmStatic
    fun enforce(context: Context) {
        require(context.theme.resolveAttribute(android.R.attr.colorAccent, TypedValue(), true)) {
            "The theme must set android:colorAccent"
        }
    }
}
