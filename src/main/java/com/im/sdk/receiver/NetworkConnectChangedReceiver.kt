/*
 * Turns each CONNECTIVITY_ACTION broadcast into one call on the observer given to setObserver. If
 * the active network is connected, it calls onNetConnected with that network's kind. Otherwise it
 * calls onNetDisconnected. With no observer set, the broadcast is read and ignored.
 */
package com.im.sdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.fz.common.network.NetworkType

/**
 * Connectivity broadcasts turned into connected (with the network kind) and disconnected calls.
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {
    private var observer: NetStateChangeObserver? = null

    fun setObserver(observer: NetStateChangeObserver?) {
        this.observer = observer
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) return
        // A missing ConnectivityManager leaves info null, so the broadcast is reported as a
        // disconnect.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        val info = cm?.activeNetworkInfo
        @Suppress("DEPRECATION")
        if (info != null && info.isConnected) {
            // Only wifi, mobile and ethernet get their own kind. Any other type, for example
            // Bluetooth or VPN, is reported as NETWORK_UNKNOWN.
            val type = when (info.type) {
                ConnectivityManager.TYPE_WIFI -> NetworkType.NETWORK_WIFI
                ConnectivityManager.TYPE_MOBILE -> NetworkType.NETWORK_CELLULAR
                ConnectivityManager.TYPE_ETHERNET -> NetworkType.NETWORK_ETHERNET
                else -> NetworkType.NETWORK_UNKNOWN
            }
            observer?.onNetConnected(type)
        } else {
            observer?.onNetDisconnected()
        }
    }

    interface NetStateChangeObserver {
        fun onNetConnected(networkType: NetworkType)

        fun onNetDisconnected()
    }
}
