package com.bravirex.sdk_components.core.utils.device_info

import android.app.Application
import android.os.Build
import android.provider.Settings
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface

internal class DeviceInfo(
    private val application: Application
) {

    /** The name the user gave the device, else its model. */
    val deviceName: String
        get() = Settings.Global.getString(application.contentResolver, Settings.Global.DEVICE_NAME)
            ?: Build.MODEL

    /** A test-keys build or an su binary on one of the usual paths. */
    val isRooted: Boolean
        get() = Build.TAGS?.contains("test-keys") == true ||
            SU_PATHS.any { File(it).exists() }

    /** The first IPv4 address of an interface that is up and not loopback; empty when none. */
    fun ipAddress(): String =
        runCatching {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address }
                ?.hostAddress
        }.getOrNull().orEmpty()

    companion object {
        private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk")

        fun kilobyte(): Long = 1024L
        fun megabyte(): Long = kilobyte() * 1024L
        fun gigabyte(): Long = megabyte() * 1024L
        fun terabyte(): Long = gigabyte() * 1024L
    }
}
