package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Tells whether the device is online and posts each change of the connection to [connection].
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    val connection = EventQueue<Boolean>()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = connection.post(true)
            override fun onLost(network: Network) = connection.post(false)
        })
    }

    @Suppress("DEPRECATION")
    fun isConnected() = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * Reports a missing connection found when a request was about to start.
     */
    fun notifyNoConnection() = connection.post(false)
}
