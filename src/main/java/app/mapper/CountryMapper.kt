package app.mapper

import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.socket.response.countries.CountryResponse

/**
 * Every listed country is kept; an unsupported one is marked, not dropped.
 */
fun List<CountryResponse>.toCountries(): List<Country> =
    map { Country(it.code, it.name, it.dialingCode, isSupported = !it.unsupported) }
