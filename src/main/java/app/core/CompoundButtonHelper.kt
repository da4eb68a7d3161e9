/*
 * Reads buttonTint and buttonTintMode for a CompoundButton and keeps flags that record which of
 * the two were given.
 */
package app.core

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.DrawableUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat

/**
 * Tints the button drawable of [view]. applyButtonTint sets a tinted copy back on the view, which
 * calls applyButtonTint again through setButtonDrawable; skipNextApply lets the view skip that call.
 */
class CompoundButtonHelper(private val view: CompoundButton) {
    @JvmField var buttonTintList: ColorStateList? = null
    @JvmField var buttonTintMode: PorterDuff.Mode? = null
    /**
     * Set whenever the attribute is present, so a tint that resolves to null still counts as
     * given.
     */
    @JvmField var hasButtonTint = false
    @JvmField var hasButtonTintMode = false
    @JvmField var skipNextApply = false

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = view.context.obtainStyledAttributes(
            attrs, intArrayOf(android.R.attr.buttonTint, android.R.attr.buttonTintMode), defStyleAttr, 0
        )
        if (a.hasValue(0)) {
            buttonTintList = a.getColorStateList(0)
            hasButtonTint = true
        }
        if (a.hasValue(1)) {
            buttonTintMode = DrawableUtils.parseTintMode(a.getInt(1, -1), null)
            hasButtonTintMode = true
        }
        a.recycle()
        applyButtonTint()
    }

    fun applyButtonTint() {
        var drawable = CompoundButtonCompat.getButtonDrawable(view) ?: return
        if (!hasButtonTint && !hasButtonTintMode) return
        // Wrapping lets the tint work on drawables of any API level, and mutating keeps it off
        // other users of the same resource.
        drawable = DrawableCompat.wrap(drawable).mutate()
        if (hasButtonTint) DrawableCompat.setTintList(drawable, buttonTintList)
        // A mode that failed to parse is null and is skipped even though the flag is set.
        if (hasButtonTintMode) buttonTintMode?.let { DrawableCompat.setTintMode(drawable, it) }
        // The new drawable starts with the view's current state, so it shows checked or pressed at
        // once.
        if (drawable.isStateful) drawable.state = view.drawableState
        view.setButtonDrawable(drawable)
    }
}
