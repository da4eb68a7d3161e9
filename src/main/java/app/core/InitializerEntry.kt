package app.core

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Builds the view model of [clazz] from the creation extras.
 */
class InitializerEntry<T>(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T
)
