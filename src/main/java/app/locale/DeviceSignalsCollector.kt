/*
 * Gathers a snapshot of device signals from the injected info sources and packages it as a request
 * on the "trackSignals" topic. collectSignals calls buildSignals, which maps each source through
 * DeviceInfoMapper into one section of SignalsData, then wraps that data with the verification id.
 * The body is encoded with the injected Json and parsed again into an org.json JSONObject for the
 * request payload. No state is kept between calls, so each request reflects the sources at the
 * moment it is built.
 */
package app.locale

import app.mapper.DeviceInfoMapper
import com.bravirex.sdk_components.common.models.api.request.signals.ApplicationData
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsData
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsDataBody
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsRequest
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
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.json.JSONObject

internal class DeviceSignalsCollector(
    private val blueToothInfo: BlueToothInfo,
    private val commonInfo: DeviceInfo,
    private val networkInfo: NetworkInfo,
    private val localeInfo: LocaleInfo,
    private val carrierInfo: CarrierInfo,
    private val systemInfo: SystemInfo,
    private val sensorInfo: SensorInfo,
    private val discInfo: DiscInfo,
    private val batteryInfo: BatteryInfo,
    private val cpuInfo: CpuInfo,
    private val json: Json,
) {
    /**
     * systemInfo feeds four sections (device, hardware, screen and audio), so all four draw on the
     * same source within one call.
     */
    private fun buildSignals(): SignalsData {
        val device = DeviceInfoMapper.toDeviceData(commonInfo, systemInfo)
        val network = DeviceInfoMapper.toNetworkData(networkInfo)
        val bluetooth = DeviceInfoMapper.toBlueToothData(blueToothInfo)
        val locale = DeviceInfoMapper.toLocalData(localeInfo)
        val carrier = DeviceInfoMapper.toCarrierData(carrierInfo)
        val hardware = DeviceInfoMapper.toHardwareData(systemInfo, cpuInfo)
        val screen = DeviceInfoMapper.toScreenData(systemInfo)
        val sensors = DeviceInfoMapper.toSensorsData(sensorInfo)
        val audio = DeviceInfoMapper.toAudioData(systemInfo)
        val disc = DeviceInfoMapper.toDiscData(discInfo)
        val battery = DeviceInfoMapper.toBatteryData(batteryInfo)
        // The application section has no injected source and is built from ApplicationData's
        // defaults.
        val application = ApplicationData()

        return SignalsData(
            device = device,
            bluetooth = bluetooth,
            network = network,
            locale = locale,
            carrier = carrier,
            hardware = hardware,
            screen = screen,
            sensors = sensors,
            audio = audio,
            disc = disc,
            battery = battery,
            application = application
        )
    }

    fun collectSignals(verificationId: String): SignalsRequest {
        val signalsData = buildSignals()
        val signalsDataBody = SignalsDataBody(
            verificationId = verificationId,
            data = signalsData
        )

        // The serializer type argument is inferred from encodeToString's parameter, so the
        // serializer for SignalsDataBody is looked up in the Json's module.
        val data: String = json.encodeToString(
            json.serializersModule.serializer(), signalsDataBody
        )

        // The encoded body is a JSON object, and JSONObject parses it into the payload form that
        // SignalsRequest takes.
        return SignalsRequest(
            topic = "trackSignals",
            payload = JSONObject(data)
        )
    }
}
