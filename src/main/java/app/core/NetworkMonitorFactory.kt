/*
 * Returns the application module's single lazily built NetworkMonitor, which every caller shares.
 */
package app.core

import javax.inject.Provider

class NetworkMonitorFactory(private val module: ApplicationModule) : Provider<NetworkMonitor> {
    override fun get() = module.networkMonitor
}
