package app.core

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The sides of a TextView's compound drawables, in the order TextView keeps them.
 */
enum class Side { LEFT, TOP, RIGHT, BOTTOM }

/**
 * True, after calling [onSideTouched], when a touch ends on the compound drawable at [side].
 */
fun isCompoundDrawableTouched(side: Side, textView: TextView, onSideTouched: () -> Unit, view: View, event: MotionEvent): Boolean {
    if (event.action != MotionEvent.ACTION_UP || textView.compoundDrawables[side.ordinal] == null) return false
    val touched = when (side) {
        Side.LEFT -> event.x <= textView.totalPaddingLeft
        Side.TOP -> event.y <= textView.totalPaddingTop
        Side.RIGHT -> event.x >= view.width - textView.totalPaddingRight
        Side.BOTTOM -> event.y >= view.height - textView.totalPaddingBottom
    }
    if (touched) onSideTouched()
    return touched
}
