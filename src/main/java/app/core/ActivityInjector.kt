package app.core

import android.app.Activity
import dagger.android.AndroidInjector
import javax.inject.Provider

/**
 * Hands each created activity to [inject], which gives it what it needs from the service module.
 */
open class ActivityInjector<A : Activity>(private val inject: (A) -> Unit) : Provider<Any> {
    override fun get(): Any = AndroidInjector.Factory<A> { AndroidInjector<A> { activity -> inject(activity) } }
}
