/*
 * Inflates the password-check layout into itself. applyRule restyles a given TextView from a
 * PasswordRule's colour and icon resources.
 */
package com.seldano.workplace.views.password

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.PasswordRule
import com.seldano.workplace.R

class PasswordCheckControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.password_check_control, this)
    }

    fun applyRule(textView: TextView?, passwordRule: PasswordRule) {
        textView?.apply {
            setTextColor(ContextCompat.getColor(context, passwordRule.colorRes))
            // The zeros clear the top, right and bottom drawables, so only the rule's left icon
            // shows.
            setCompoundDrawablesWithIntrinsicBounds(passwordRule.iconRes, 0, 0, 0)
        }
    }
}
