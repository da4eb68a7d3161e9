/*
 * Tints a view's background from backgroundTint and backgroundTintMode, which are read from
 * attributes or set in code. The tint is kept apart from the drawable, so after each background
 * change the onSet methods can apply it again.
 */
package app.core

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.DrawableUtils
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Keeps a tint for the view's background and applies it to whatever background drawable is set.
 */
class BackgroundTintHelper(private val view: View) {
    private var tintList: ColorStateList? = null
    private var tintMode: PorterDuff.Mode? = null

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = view.context.obtainStyledAttributes(
            attrs, intArrayOf(android.R.attr.backgroundTint, android.R.attr.backgroundTintMode), defStyleAttr, 0
        )
        if (a.hasValue(0)) tintList = a.getColorStateList(0)
        if (a.hasValue(1)) tintMode = DrawableUtils.parseTintMode(a.getInt(1, -1), null)
        a.recycle()
        applySupportBackgroundTint()
    }

    fun applySupportBackgroundTint() {
        // With no background the tint is only stored, and a later background change applies it.
        val background = view.background ?: return
        // When neither tint nor mode is set, the drawable is not mutated or changed.
        if (tintList == null && tintMode == null) return
        val drawable = background.mutate()
        DrawableCompat.setTintList(drawable, tintList)
        // A null mode leaves the drawable's own tint mode in place.
        tintMode?.let { DrawableCompat.setTintMode(drawable, it) }
    }

    fun onSetBackgroundDrawable() = applySupportBackgroundTint()

    /**
     * The resource id is not used; the new background is read from the view.
     */
    fun onSetBackgroundResource(resId: Int) = applySupportBackgroundTint()

    fun getSupportBackgroundTintList(): ColorStateList? = tintList

    fun setSupportBackgroundTintList(tint: ColorStateList?) {
        tintList = tint
        applySupportBackgroundTint()
    }

    fun getSupportBackgroundTintMode(): PorterDuff.Mode? = tintMode

    fun setSupportBackgroundTintMode(mode: PorterDuff.Mode?) {
        tintMode = mode
        applySupportBackgroundTint()
    }
}
