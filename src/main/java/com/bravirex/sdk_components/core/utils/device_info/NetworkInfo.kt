/*
 * Answers whether the active network is cellular or Wi-Fi. From API 23 it uses
 * NetworkCapabilities; below that it uses the deprecated NetworkInfo type.
 */
package com.bravirex.sdk_components.core.utils.device_info

import android.app.Application
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.content.ContextCompat

@SuppressWarnings("Deprecation")
internal class NetworkInfo(
    application: Application
) {

    private val connectivityManager: ConnectivityManager? by lazy {
        ContextCompat.getSystemService(application, ConnectivityManager::class.java)
    }

    /**
     * The same int is passed as a transport id on newer APIs and compared as a legacy network type
     * on older ones. A missing connectivity manager or active network gives false.
     */
    private fun hasTransport(transport: Int): Boolean =
        connectivityManager?.let { cm ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cm.getNetworkCapabilities(cm.activeNetwork)
                    ?.hasTransport(transport) ?: false
            } else {
                cm.activeNetworkInfo?.type == transport
            }
        } ?: false

    fun isCellularConnected(): Boolean = hasTransport(ConnectivityManager.TYPE_MOBILE)

    fun isWifiConnected(): Boolean = hasTransport(ConnectivityManager.TYPE_WIFI)
}
