/*
 * Tracks internet reachability with a NetworkCallback registered at construction for networks that
 * have the INTERNET capability. Each onAvailable or onLost rescans all networks and passes one
 * combined flag to the listener. shutdown unregisters the callback.
 */
package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * 基于NetworkCallback网络事件的网络监测器
 *
 */
@SuppressLint("MissingPermission")
internal class NetworkCallbackMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkMonitor.NetworkListener
) :
    NetworkMonitor {

    private val callback = object : NetworkCallback() {

        override fun onAvailable(network: Network) {
            updateConnectivity(network, true)
        }

        override fun onLost(network: Network) {
            updateConnectivity(network, false)
        }

    }

    init {
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivityManager.registerNetworkCallback(request, callback)
    }

    /**
     * The network in the event uses the given flag, and the rest use their capabilities. For
     * example, losing Wi-Fi while cellular still has INTERNET reports true.
     */
    private fun updateConnectivity(network: Network, connected: Boolean) {
        var connectivity = false
        for (socket in connectivityManager.allNetworks) {
            val has = if (socket == network) connected else hasInternet(socket)
            if (has) {
                connectivity = true
                break
            }
        }
        listener.onConnectivityChanged(connectivity)
    }

    /**
     * Stops at the first network with INTERNET; with no networks it returns false.
     */
    override fun isConnected(): Boolean {
        var connectivity = false
        connectivityManager.allNetworks.forEach {
            if (hasInternet(it)) {
                connectivity = true
                return connectivity
            }
        }
        return connectivity
    }

    private fun hasInternet(network: Network): Boolean {
        // Null capabilities, as for a network the manager no longer knows, count as no internet.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(callback)
    }

}
