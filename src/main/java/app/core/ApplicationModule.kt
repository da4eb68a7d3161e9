package app.core

import android.app.Application

/**
 * Holds the application and the one network monitor that every screen observes.
 */
class ApplicationModule(val application: Application) {
    val networkMonitor by lazy { NetworkMonitor(application) }
}
