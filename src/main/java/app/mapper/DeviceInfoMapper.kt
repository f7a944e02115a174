/*
 * Turns the device-info readers into the signal request models that are sent to the server. Each
 * extension reads one reader, sometimes a second one, plus android.os.Build constants, and packs
 * the values into one data class. Counts and levels (CPU cores, screen size and brightness,
 * volume, battery level) are turned into strings with toString. Flags and the remaining values are
 * passed on as returned. DeviceInfoMapper offers the same conversions as plain functions that take
 * the source as their first argument; it keeps no state, so the conversions can be called in any
 * order.
 */
package app.mapper

import android.os.Build
import com.bravirex.sdk_components.common.models.api.request.signals.AudioData
import com.bravirex.sdk_components.common.models.api.request.signals.BatteryData
import com.bravirex.sdk_components.common.models.api.request.signals.BlueToothData
import com.bravirex.sdk_components.common.models.api.request.signals.CarrierData
import com.bravirex.sdk_components.common.models.api.request.signals.DeviceData
import com.bravirex.sdk_components.common.models.api.request.signals.DiscData
import com.bravirex.sdk_components.common.models.api.request.signals.HardwareData
import com.bravirex.sdk_components.common.models.api.request.signals.LocalData
import com.bravirex.sdk_components.common.models.api.request.signals.NetworkData
import com.bravirex.sdk_components.common.models.api.request.signals.ScreenData
import com.bravirex.sdk_components.common.models.api.request.signals.SensorsData
import com.bravirex.sdk_components.core.utils.device_info.BatteryInfo
import com.bravirex.sdk_components.core.utils.device_info.BlueToothInfo
import com.bravirex.sdk_components.core.utils.device_info.CarrierInfo
import com.bravirex.sdk_components.core.utils.device_info.CpuInfo
import com.bravirex.sdk_components.core.utils.device_info.DeviceInfo
import com.bravirex.sdk_components.core.utils.device_info.DiscInfo
import com.bravirex.sdk_components.core.utils.device_info.LocaleInfo
import com.bravirex.sdk_components.core.utils.device_info.NetworkInfo
import com.bravirex.sdk_components.core.utils.device_info.SensorInfo
import com.bravirex.sdk_components.core.utils.device_info.SystemInfo

/**
 * Manufacturer and model come straight from Build, while orientation is read from systemInfo, so
 * callers must pass both readers.
 */
internal fun DeviceInfo.toDeviceData(systemInfo: SystemInfo): DeviceData {
    return DeviceData(
        manufacturer = Build.MANUFACTURER,
        model = Build.MODEL,
        name = this.deviceName,
        rooted = this.isRooted,
        orientation = systemInfo.getOrientationName()
    )
}

/**
 * Platform is always the literal "Android". osVersion is Build.VERSION.RELEASE. Only cpuCores is
 * stringified (8 cores become "8"); uptime, power-save state and total memory are passed on as
 * returned.
 */
internal fun SystemInfo.toHardwareData(cpuInfo: CpuInfo): HardwareData {
    return HardwareData(
        osVersion = Build.VERSION.RELEASE,
        uptime = getUptimeSeconds(),
        cpuCores = cpuInfo.getCpuCores().toString(),
        platform = "Android",
        powerSaveMode = isPowerSaveEnabled(),
        totalMemory = getTotalMemory()
    )
}

/**
 * Copies seven locale values one to one; nothing here converts or checks them.
 */
internal fun LocaleInfo.toLocalData(): LocalData {
    return LocalData(
        language = getLanguage2(),
        timeZoneId = getTimeZoneId(),
        timeZoneName = getTimeZoneName(),
        countryCode = getCountryIso(),
        currencyCode = getCurrencyCode(),
        currencySymbol = getCurrencySymbol(),
        useMetricSystem = isMetric()
    )
}

/**
 * The carrier country is read from getSimCountryIso2, next to the carrier name and the SIP-phone
 * flag.
 */
internal fun CarrierInfo.toCarrierData(): CarrierData {
    return CarrierData(
        sipPhone = isSipPhone(),
        carrierName = getCarrierName(),
        carrierCountry = getSimCountryIso2()
    )
}

/**
 * Each reading is converted with toString, so a width of 1080 reaches ScreenData as "1080".
 */
internal fun SystemInfo.toScreenData(): ScreenData {
    return ScreenData(
        width = getScreenWidth().toString(),
        height = getScreenHeight().toString(),
        brightness = getScreenBrightness().toString()
    )
}

internal fun SystemInfo.toAudioData(): AudioData {
    return AudioData(
        volumeLevel = getVolumeLevel().toString()
    )
}

/**
 * Carries only the enabled flag.
 */
internal fun BlueToothInfo.toBlueToothData(): BlueToothData {
    return BlueToothData(enabled = isBluetoothEnabled())
}

internal fun NetworkInfo.toNetworkData(): NetworkData {
    return NetworkData(
        cellularConnected = isCellularConnected(),
        wifiConnected = isWifiConnected()
    )
}

/**
 * The level is stringified, so 57 becomes "57"; the status is passed on as returned.
 */
internal fun BatteryInfo.toBatteryData(): BatteryData {
    return BatteryData(
        level = getBatteryLevel().toString(),
        status = getBatteryStatus()
    )
}

/**
 * Copies the four sensor flags as reported, with no conversion.
 */
internal fun SensorInfo.toSensorsData(): SensorsData {
    return SensorsData(
        accelerometer = hasAccelerometer(),
        gyroscope = hasGyroscope(),
        magnetometer = hasMagnetometer(),
        sensorOnApi24 = hasSensorOnApi24()
    )
}

/**
 * Used, free and total space are copied as read; nothing here checks them against each other.
 */
internal fun DiscInfo.toDiscData(): DiscData {
    return DiscData(
        usedSpace = getUsedSpace(),
        freeSpace = getFreeSpace(),
        totalSpace = getTotalSpace()
    )
}

/**
 * The shape callers use: DeviceInfoMapper.toX(info, ...).
 */
internal object DeviceInfoMapper {
    /**
     * Each member forwards to the extension of the same name, with the receiver as the first
     * argument, so both call styles give the same result.
     */
    fun toDeviceData(deviceInfo: DeviceInfo, systemInfo: SystemInfo) = deviceInfo.toDeviceData(systemInfo)
    fun toHardwareData(systemInfo: SystemInfo, cpuInfo: CpuInfo) = systemInfo.toHardwareData(cpuInfo)
    fun toLocalData(localeInfo: LocaleInfo) = localeInfo.toLocalData()
    fun toCarrierData(carrierInfo: CarrierInfo) = carrierInfo.toCarrierData()
    fun toScreenData(systemInfo: SystemInfo) = systemInfo.toScreenData()
    fun toAudioData(systemInfo: SystemInfo) = systemInfo.toAudioData()
    fun toBlueToothData(blueToothInfo: BlueToothInfo) = blueToothInfo.toBlueToothData()
    fun toNetworkData(networkInfo: NetworkInfo) = networkInfo.toNetworkData()
    fun toBatteryData(batteryInfo: BatteryInfo) = batteryInfo.toBatteryData()
    fun toSensorsData(sensorInfo: SensorInfo) = sensorInfo.toSensorsData()
    fun toDiscData(discInfo: DiscInfo) = discInfo.toDiscData()
}
