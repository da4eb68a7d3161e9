package com.seldano.workplace.views.password

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ColorResolver
import app.core.PasswordRule
import com.seldano.workplace.R

class PasswordCheckControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.password_check_control, this)
    }

    /**
     * A null view is ignored. The rule's icon goes in the left slot; passing 0 clears the top,
     * right and bottom drawables.
     */
    fun applyRule(view: TextView?, rule: PasswordRule) {
        view?.apply {
            setTextColor(ColorResolver.getColor(context, rule.colorRes))
            setCompoundDrawablesWithIntrinsicBounds(rule.iconRes, 0, 0, 0)
        }
    }
}
