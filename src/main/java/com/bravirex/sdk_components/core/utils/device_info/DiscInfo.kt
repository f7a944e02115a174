/*
 * Converts StatFs block counts for the app's external files directory into readable total, used
 * and free sizes. All three byte getters read one lazily built StatFs. Each public getter wraps
 * its formatting in runCatching, so any failure becomes null.
 */
package com.bravirex.sdk_components.core.utils.device_info

import android.app.Application
import android.os.StatFs
import java.text.DecimalFormat

internal class DiscInfo(
    private val application: Application
) {

    /**
     * Built on first access, which always happens inside a getter's runCatching, so a failure here
     * yields null and is retried on the next call.
     */
    private val statFs: StatFs by lazy {
        StatFs(application.getExternalFilesDir(null)?.absolutePath)
    }

    private val usedBytes: Long
        get() = totalBytes - availableBytes

    private val availableBytes: Long
        get() = statFs.availableBlocksLong * statFs.blockSizeLong

    private val totalBytes: Long
        get() = statFs.blockCountLong * statFs.blockSizeLong

    /**
     * Picks the largest unit not above the value and prints up to two decimals. Negative values
     * fall into the byte branch. A value of a terabyte or more (by the DeviceInfo units) reaches
     * else, which appends nothing, so the result is an empty string.
     */
    private fun formatBytes(bytes: Long): String {
        val kb = DeviceInfo.kilobyte()
        val mb = DeviceInfo.megabyte()
        val gb = DeviceInfo.gigabyte()
        val tb = DeviceInfo.terabyte()

        return buildString {
            when (bytes) {
                in Long.MIN_VALUE..kb - 1 -> {
                    append(formatSize(bytes.toDouble()))
                    append(" byte")
                }
                in kb..mb - 1 -> {
                    append(formatSize(bytes.toDouble() / kb))
                    append(" Kb")
                }
                in mb..gb - 1 -> {
                    append(formatSize(bytes.toDouble() / mb))
                    append(" Mb")
                }
                in gb..tb - 1 -> {
                    append(formatSize(bytes.toDouble() / gb))
                    append(" Gb")
                }

                else -> ""
            }
        }
    }

    private fun formatSize(size: Double): String {
        val df = DecimalFormat("#.##")
        return df.format(size)
    }

    fun getTotalSpace(): String? = runCatching {
        formatBytes(totalBytes)
    }.getOrNull()

    fun getUsedSpace(): String? = runCatching {
        formatBytes(usedBytes)
    }.getOrNull()

    fun getFreeSpace(): String? = runCatching {
        formatBytes(availableBytes)
    }.getOrNull()
}
