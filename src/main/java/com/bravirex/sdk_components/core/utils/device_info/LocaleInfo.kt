package com.bravirex.sdk_components.core.utils.device_info

import android.app.Application
import android.icu.util.LocaleData
import android.icu.util.ULocale
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.util.Currency
import java.util.Locale
import java.util.TimeZone

internal class LocaleInfo(
    private val application: Application
) {

    private val telephonyManager: TelephonyManager? by lazy {
        ContextCompat.getSystemService(application, TelephonyManager::class.java)
    }

    /**
     * Returns currently detected network country iso code in lowercase.
     *
     * @return String or null otherwise.
     * */
    fun getCountryIso(): String? =
        telephonyManager?.networkCountryIso

    /**
     * Returns country currency code in uppercase.
     *
     * @return String or null otherwise.
     * */
    @SuppressWarnings("TooGenericExceptionCaught")
    fun getCurrencyCode(): String? =
        runCatching {
            // This returns from the whole function, so a missing country gives null without
            // reaching getOrNull.
            val country = getCountryIso() ?: return null
            // Locale uppercases the country code. Countries Currency doesn't know throw, and that
            // becomes null.
            Currency.getInstance(Locale(getLanguage2(), country)).currencyCode
        }.getOrNull()

    /**
     * Returns country currency symbol.
     *
     * @return String or null otherwise.
     * */
    @SuppressWarnings("TooGenericExceptionCaught")
    fun getCurrencySymbol(): String? = runCatching {
        val country = getCountryIso() ?: return null
        Currency.getInstance(Locale(getLanguage2(), country)).symbol
    }.getOrNull()

    /**
     * Returns the current set language in lowercase.
     *
     * @return String.
     * */
    fun getLanguage2(): String = Locale.getDefault().language

    /**
     * Returns whether the measurement system of the current language and
     * network country is metric.
     *
     * @return Boolean, or null below Android P.
     * */
    fun isMetric(): Boolean? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The country comes from the network, not from the default locale.
            LocaleData.getMeasurementSystem(ULocale(getLanguage2(), getCountryIso())) ==
                LocaleData.MeasurementSystem.SI
        } else {
            null
        }

    /**
     * Returns device time zone it's SimpleName .
     *
     * @return String.
     * */
    fun getTimeZoneName(): String = TimeZone.getDefault().displayName

    /**
     * Returns device time zone it's id.
     *
     * @return String.
     * */
    fun getTimeZoneId(): String = TimeZone.getDefault().id
}
