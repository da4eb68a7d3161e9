/*
 * Creates view models from injected providers keyed by class, wrapping any provider failure in a
 * RuntimeException.
 */
package app.core

import javax.inject.Provider

class ViewModelFactory(
    private val creators: Map<Class<out BaseViewModel>, @JvmSuppressWildcards Provider<BaseViewModel>>,
) : ViewModelProviderCompat.Factory {

    override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
        // An exact key is tried first, and then the first key that is a subtype of the requested
        // class.
        val creator = creators[modelClass] ?: creators.entries
            .firstOrNull { modelClass.isAssignableFrom(it.key) }
            ?.value
        ?: throw IllegalArgumentException("Unknown model class $modelClass")
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
