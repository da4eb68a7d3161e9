/*
 * Applies a TextView's drawableTint and drawableTintMode attributes to its compound drawables, and
 * keeps them so the tint can be applied again after the drawables change.
 */
package app.core

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.DrawableUtils
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints the compound drawables of [view] with android:drawableTint / drawableTintMode.
 */
class AppCompatTextHelper(private val view: TextView) {
    private var tintList: ColorStateList? = null
    private var tintMode: PorterDuff.Mode? = null

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = view.context.obtainStyledAttributes(
            attrs, intArrayOf(android.R.attr.drawableTint, android.R.attr.drawableTintMode), defStyleAttr, 0
        )
        if (a.hasValue(0)) tintList = a.getColorStateList(0)
        // A mode value the parser does not know yields the null default, so no mode is set.
        if (a.hasValue(1)) tintMode = DrawableUtils.parseTintMode(a.getInt(1, -1), null)
        a.recycle()
        applyCompoundDrawablesTints()
    }

    fun applyCompoundDrawablesTints() {
        if (tintList == null && tintMode == null) return
        for (drawable in view.compoundDrawables) {
            if (drawable == null) continue
            // Mutating gives this drawable its own state, so the tint does not spread to other
            // users of the same resource.
            val mutated = drawable.mutate()
            DrawableCompat.setTintList(mutated, tintList)
            tintMode?.let { DrawableCompat.setTintMode(mutated, it) }
        }
    }
}
