package app.util.repo

import android.content.Context
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import org.json.JSONArray

/**
 * The countries a document or a phone number can belong to, with their dialling codes and, where
 * states or provinces issue the documents (US, CA), those regions. The list ships with the SDK as
 * res/raw/countries.json and is read on first use.
 */
class CountryRepository(private val context: Context) {

    private val countries: List<Country> by lazy {
        val array = context.resources.openRawResource(R.raw.countries).bufferedReader().use { JSONArray(it.readText()) }
        List(array.length()) { i ->
            val item = array.getJSONObject(i)
            val regions = item.optJSONArray("regions")
            Country(
                item.getString("code"), item.getString("name"), item.getInt("dialingCode"), isSupported = true,
                regions = List(regions?.length() ?: 0) { regions!!.getString(it) }
            )
        }
    }

    fun findCountry(code: String?): Country? = countries.firstOrNull { it.code.equals(code, ignoreCase = true) }

    /** The first country of the list, for when nothing tells the user's country. */
    fun defaultCountry(): Country? = countries.firstOrNull()

    /** The countries of the given codes, in list order; no codes means every country. */
    fun getCountries(codes: List<String>): List<Country> =
        if (codes.isEmpty()) countries else countries.filter { it.code in codes }

    /** Keeps the allowed codes, if any are given, and puts the selected country first. */
    fun filterCountries(countries: List<Country>, selectedCode: String?, allowedCodes: List<String>): List<Country> =
        countries.filter { allowedCodes.isEmpty() || it.code in allowedCodes }
            .sortedByDescending { it.code == selectedCode }

    /** The filtered list split into the suggested (selected) country and all the others. */
    fun splitCountries(
        countries: List<Country>, selectedCode: String?, allowedCodes: List<String>
    ): Pair<List<Country>, List<Country>> =
        filterCountries(countries, selectedCode, allowedCodes).partition { it.code == selectedCode }

    /** A driving licence or national id of a country with regions needs its region picked. */
    fun requiresRegion(countryCode: String, document: Document): Boolean =
        (document is DrivingLicense || document is NationalId) &&
            findCountry(countryCode)?.regions.orEmpty().isNotEmpty()
}
