package app.core

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.DrawableUtils
import androidx.appcompat.widget.ThemeUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment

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
        val background = view.background ?: return
        if (tintList == null && tintMode == null) return
        val drawable = background.mutate()
        DrawableCompat.setTintList(drawable, tintList)
        tintMode?.let { DrawableCompat.setTintMode(drawable, it) }
    }

    fun onSetBackgroundDrawable() = applySupportBackgroundTint()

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

/**
 * Tints the button drawable of [view]. applyButtonTint sets a tinted copy back on the view, which
 * calls applyButtonTint again through setButtonDrawable; skipNextApply lets the view skip that call.
 */
class CompoundButtonHelper(private val view: CompoundButton) {
    @JvmField var buttonTintList: ColorStateList? = null
    @JvmField var buttonTintMode: PorterDuff.Mode? = null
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
        drawable = DrawableCompat.wrap(drawable).mutate()
        if (hasButtonTint) DrawableCompat.setTintList(drawable, buttonTintList)
        if (hasButtonTintMode) buttonTintMode?.let { DrawableCompat.setTintMode(drawable, it) }
        if (drawable.isStateful) drawable.state = view.drawableState
        view.setButtonDrawable(drawable)
    }
}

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
        if (a.hasValue(1)) tintMode = DrawableUtils.parseTintMode(a.getInt(1, -1), null)
        a.recycle()
        applyCompoundDrawablesTints()
    }

    fun applyCompoundDrawablesTints() {
        if (tintList == null && tintMode == null) return
        for (drawable in view.compoundDrawables) {
            if (drawable == null) continue
            val mutated = drawable.mutate()
            DrawableCompat.setTintList(mutated, tintList)
            tintMode?.let { DrawableCompat.setTintMode(mutated, it) }
        }
    }
}

object StyleAttrs {
    const val radioButtonStyle = android.R.attr.radioButtonStyle
}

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

object ViewCompatHelper {
    /**
     * Logs an error naming [view] when the theme of [context] is not an AppCompat theme.
     */
    @JvmStatic
    fun apply(view: View, context: Context) = ThemeUtils.checkAppCompatTheme(view, context)
}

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

/**
 * A fragment host of type [T]; its [handler] receives the host and the start signal.
 */
open class FragmentHost<T> {
    @JvmField val handler = FragmentHandler()
}

class FragmentHandler {
    private var host: FragmentHost<*>? = null
    private var container: FragmentHost<*>? = null
    private var parent: Fragment? = null
    private var started = false

    fun attach(host: FragmentHost<*>, container: FragmentHost<*>, parent: Fragment?) {
        this.host = host
        this.container = container
        this.parent = parent
    }

    fun dispatch() {
        started = true
    }
}
