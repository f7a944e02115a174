/*
 * Checks the default SensorManager for specific sensor types; each answer is whether a default
 * sensor of that type exists.
 */
package com.bravirex.sdk_components.core.utils.device_info

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build

internal class SensorInfo(
    private val application: Application
) {

    private val sensorManager: SensorManager by lazy {
        application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    fun hasAccelerometer(): Boolean = sensorManager
        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null

    fun hasGyroscope(): Boolean =
        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null

    fun hasMagnetometer(): Boolean =
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null

    /**
     * The motion-detect type exists only from API 24, so older devices report false without a
     * query; the lint suppression covers the constant used under that guard.
     */
    @SuppressLint("InlinedApi")
    fun hasSensorOnApi24(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sensorManager.getDefaultSensor(Sensor.TYPE_MOTION_DETECT) != null
        } else {
            false
        }
}
