package com.bravirex.sdk_components.core.utils.device_info

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager

internal class CarrierInfo(
    private val application: Application
) {

    private val telephonyManager by lazy {
        // If the service is unavailable, the cast throws on first access.
        application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Returns the SIM country code in the form of ISO 3166-1 alpha-2 country code.
     *
     * @return String or null.
     * */
    @SuppressLint("HardwareIds")
    fun getSimCountryIso2(): String? = telephonyManager
        .simCountryIso
        .takeIf { it.isNotEmpty() }

    /**
     * Returns name of telecom operator.
     *
     * @return String or null.
     * */
    @SuppressLint("HardwareIds")
    fun getCarrierName(): String? = telephonyManager
        .networkOperatorName
        .takeIf { it.isNotEmpty() }

    /**
     * Returns whether the phone type is SIP.
     * */
    fun isSipPhone(): Boolean = telephonyManager.phoneType == 3
}
