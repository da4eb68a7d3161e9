/*
 * Always returns the map it was built with and ignores the parent provider.
 */
package app.core

import javax.inject.Provider

class MapFactory<K, V>(private val map: Map<K, V>, @Suppress("UNUSED_PARAMETER") parent: Provider<Map<K, V>>?) : Provider<Map<K, V>> {
    override fun get() = map
}
