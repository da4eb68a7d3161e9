/*
 * Builds view models by matching the requested class exactly against each entry's clazz and
 * running that entry's initializer with the creation extras.
 */
package app.core

import androidx.lifecycle.viewmodel.CreationExtras

class InitializerFactory(
    private vararg val initializers: InitializerEntry<*>,
) : ViewModelProviderCompat.Factory {

    override fun <T : BaseViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        var vm: BaseViewModel? = null
        // There is no break, so when several entries match, the last one wins.
        initializers.forEach { initializer ->
            if (initializer.clazz == modelClass) {
                vm = initializer.initializer.invoke(extras) as? BaseViewModel
            }
        }
        return (vm
            ?: throw IllegalArgumentException(
                "No initializer set for given class ${modelClass.name}",
            )) as T
    }

}
