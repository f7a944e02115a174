/*
 * Reports whether the Bluetooth adapter is on, using a BluetoothManager that is looked up lazily.
 */
package com.bravirex.sdk_components.core.utils.device_info

import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.core.content.ContextCompat

internal class BlueToothInfo(
    private val application: Application
) {

    private val bluetoothManager: BluetoothManager? by lazy {
        ContextCompat.getSystemService(application, BluetoothManager::class.java)
    }

    /**
     * A missing manager or adapter counts as disabled.
     */
    fun isBluetoothEnabled(): Boolean =
        bluetoothManager
            ?.adapter
            ?.isEnabled
            ?: false
}
