package app.core

object StyleAttrs {
    const val radioButtonStyle = android.R.attr.radioButtonStyle
}
