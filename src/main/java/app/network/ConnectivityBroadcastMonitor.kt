/*
 * Reports connectivity changes through CONNECTIVITY_ACTION broadcasts. Construction registers the
 * receiver, and each matching broadcast passes the current isConnected result to the listener.
 * shutdown unregisters the receiver, and unregistering an already removed receiver throws.
 */
package app.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * 基于CONNECTIVITY_CHANGE广播的网络监测器
 *
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
internal class ConnectivityBroadcastMonitor(
    private val context: Context, private val connectivityManager: ConnectivityManager,
    listener: NetworkMonitor.NetworkListener
) : NetworkMonitor {

    private val receiver: ConnectivityReceiver = ConnectivityReceiver(listener, this)

    init {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun isConnected(): Boolean {
        // No active network means disconnected; a network that is still connecting counts as
        // connected.
        val info = connectivityManager.activeNetworkInfo ?: return false
        return info.isConnectedOrConnecting
    }

    override fun shutdown() {
        context.unregisterReceiver(receiver)
    }

    private class ConnectivityReceiver constructor(
        private val listener: NetworkMonitor.NetworkListener, private val monitor: ConnectivityBroadcastMonitor
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            // The intent's extras are ignored, and the state is queried again from
            // ConnectivityManager.
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                listener.onConnectivityChanged(monitor.isConnected())
            }
        }

    }

}
