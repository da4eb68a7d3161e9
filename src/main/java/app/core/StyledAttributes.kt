package app.core

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class StyledAttributes private constructor(@JvmField val array: TypedArray) {
    fun getDrawable(index: Int): Drawable? = array.getDrawable(index)

    companion object {
        @JvmStatic
        fun obtainStyledAttributes(
            context: Context,
            attrs: AttributeSet?,
            attrIds: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int
        ) = StyledAttributes(context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, defStyleRes))
    }
}
