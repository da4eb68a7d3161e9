package app.core

/**
 * A fragment host of type [T]; its [handler] receives the host and the start signal.
 */
open class FragmentHost<T> {
    @JvmField val handler = FragmentHandler()
}
