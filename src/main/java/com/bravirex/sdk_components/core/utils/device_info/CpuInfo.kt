/*
 * Reports how many processors the JVM can use; the count may change while the app runs.
 */
package com.bravirex.sdk_components.core.utils.device_info

internal class CpuInfo {
    fun getCpuCores(): Int = Runtime.getRuntime().availableProcessors()
}
