/*
 * Loading overlay that inflates its layout into itself and, when XML attributes are given, reads a
 * spinner drawable and background colour from them and applies both to the inflated container and
 * spinner image. startLoading starts a rotation on the spinner and shows the container, and
 * stopLoading hides the container again. Without attributes the two fields stay null and the
 * inflated layout keeps its own styling.
 */
package com.seldano.workplace.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.seldano.workplace.R

class MDLoading @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    var spinnerDrawable: Drawable? = null
    var backgroundColor: Int? = null

    init {
        inflate(context, R.layout.loading, this)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.MDLoading,
                0, 0
            )

            try {
                // Index 1: spinner drawable, index 0: background color
                spinnerDrawable = typedArray.getDrawable(1)
                    ?: ContextCompat.getDrawable(context, R.drawable.ic_md_spinner)

                // getColor returns the loadingBackground colour when the attribute is unset, so
                // backgroundColor is never null after this call and the !! below holds.
                backgroundColor = typedArray.getColor(
                    0,
                    ContextCompat.getColor(context, R.color.loadingBackground)
                )

                findViewById<ConstraintLayout>(R.id.loadingContainer)?.setBackgroundColor(backgroundColor!!)
                findViewById<ImageView>(R.id.spinner)?.setImageDrawable(spinnerDrawable)

            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                typedArray.recycle()
            }
        }
    }

    fun startLoading() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.rotation)
        findViewById<ImageView>(R.id.spinner)?.startAnimation(animation)
        findViewById<ConstraintLayout>(R.id.loadingContainer)?.isVisible = true
    }

    fun stopLoading() {
        findViewById<ConstraintLayout>(R.id.loadingContainer)?.isVisible = false
    }
}
