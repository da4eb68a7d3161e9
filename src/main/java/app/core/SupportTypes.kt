package app.core

import androidx.lifecycle.viewmodel.CreationExtras

open class ItemNode

interface Factory {
    fun create(): Any
}

interface ConfigSource

/**
 * Builds the view model of [clazz] from the creation extras.
 */
class InitializerEntry<T>(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T
)

abstract class BaseElement

interface Handler

class Service(val dependency: Any?, val extra: Any?)
