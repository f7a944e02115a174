package com.bravirex.sdk_components.core.utils.device_info

/**
 * Hands the device's common info to whoever is given this provider.
 */
internal class DeviceInfoProvider(val deviceInfo: DeviceInfo)
