/*
 * Each get builds a new ConfigStore around the supplied reporter.
 */
package app.core

import javax.inject.Provider

class ConfigStoreFactory(private val reporter: Provider<VideocallErrorReporter>) : Provider<ConfigStore> {
    override fun get() = ConfigStore(reporter.get())
}
