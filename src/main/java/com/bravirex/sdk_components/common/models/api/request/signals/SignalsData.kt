/*
 * Serializable models of the device signals. SignalsDataBody pairs a verification id with a
 * SignalsData, which groups one small class per area, from device and locale to disc and battery.
 * Most measured values are strings. No field has a default, so decoding needs every field present,
 * nullable ones included.
 */
package com.bravirex.sdk_components.common.models.api.request.signals

import kotlinx.serialization.Serializable

/**
 * The device signals sent once per verification on the stats socket.
 */
@Serializable
data class SignalsData(
    val device: DeviceData,
    val bluetooth: BlueToothData,
    val network: NetworkData,
    val locale: LocalData,
    val carrier: CarrierData,
    val hardware: HardwareData,
    val screen: ScreenData,
    val sensors: SensorsData,
    val audio: AudioData,
    val disc: DiscData,
    val battery: BatteryData,
    val application: ApplicationData
)

/**
 * The top-level body: the signals, tagged with the verification they belong to.
 */
@Serializable
data class SignalsDataBody(val verificationId: String, val data: SignalsData)

@Serializable
data class DeviceData(
    val manufacturer: String,
    val model: String,
    val name: String?,
    val rooted: Boolean,
    val orientation: String
)

/**
 * uptime is an Int, while the other measurements here are sent as text.
 */
@Serializable
data class HardwareData(
    val osVersion: String,
    val uptime: Int,
    val cpuCores: String,
    val platform: String,
    val powerSaveMode: Boolean,
    val totalMemory: String
)

@Serializable
data class LocalData(
    val language: String,
    val timeZoneId: String,
    val timeZoneName: String,
    val countryCode: String?,
    val currencyCode: String?,
    val currencySymbol: String?,
    val useMetricSystem: Boolean?
)

@Serializable
data class CarrierData(val sipPhone: Boolean, val carrierName: String?, val carrierCountry: String?)

@Serializable
data class ScreenData(val width: String, val height: String, val brightness: String)

@Serializable
data class AudioData(val volumeLevel: String)

@Serializable
data class BlueToothData(val enabled: Boolean)

@Serializable
data class NetworkData(val cellularConnected: Boolean, val wifiConnected: Boolean)

@Serializable
data class BatteryData(val level: String, val status: String)

@Serializable
data class SensorsData(
    val accelerometer: Boolean,
    val gyroscope: Boolean,
    val magnetometer: Boolean,
    val sensorOnApi24: Boolean
)

/**
 * Each disc figure is nullable and is encoded as JSON null when it has no value.
 */
@Serializable
data class DiscData(val usedSpace: String?, val freeSpace: String?, val totalSpace: String?)

/**
 * Signals of the host app; none are collected yet.
 */
@Serializable
class ApplicationData
