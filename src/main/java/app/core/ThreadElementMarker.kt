package app.core

class ThreadElementMarker(private val symbol: String) {
    override fun toString(): String = symbol
}
