package app.core

import com.seldano.workplace.R

object Styleables {
    @JvmField
    val MDLoading: IntArray = R.styleable.MDLoading
}
