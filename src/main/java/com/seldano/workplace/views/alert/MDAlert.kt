/*
 * Alert banner view built around a single message TextView from the inflated layout. The touch
 * handling is wired once at construction, while applyStyle can be called any number of times to
 * restyle the message, setting its background resource and text colour and tinting its relative
 * compound drawables to match.
 */
package com.seldano.workplace.views.alert

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.Side
import app.core.isCompoundDrawableTouched
import com.seldano.workplace.R

class MDAlert @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.alert, this)
        findViewById<TextView>(R.id.message)?.let { message ->
            // Touching the right side of the message hides it, until the next message shows it again
            val onSideTouched: () -> Unit = { message.visibility = View.GONE }
            message.setOnTouchListener { v, motionEvent ->
                isCompoundDrawableTouched(Side.RIGHT, message, onSideTouched, v, motionEvent)
            }
        }
    }

    fun applyStyle(backgroundRes: Int, textColorRes: Int) {
        findViewById<TextView>(R.id.message)?.apply {
            setBackgroundResource(backgroundRes)
            setTextColor(ContextCompat.getColor(context, textColorRes))
        }
        findViewById<TextView>(R.id.message)
            ?.compoundDrawablesRelative?.forEach {
                // SRC_IN keeps each drawable's shape but paints it entirely in the text colour.
                // Empty drawable slots are null and are skipped by the safe call.
                it?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, textColorRes), PorterDuff.Mode.SRC_IN)
            }
    }
}
