/*
 * Builds the repository from the Robolectric application and checks region needs, code filtering
 * and the suggested split.
 */
package app.util.repo

import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CountryRepositoryTest {

    private val repo = CountryRepository(RuntimeEnvironment.getApplication())

    @Test
    fun `a state or province issued document of the US or CA needs its region`() {
        val us = repo.findCountry("US")
        // Only a driving licence or national id of US or CA needs a region; a passport or a
        // Mexican licence does not.
        assertTrue(repo.requiresRegion("US", DrivingLicense(us)))
        assertTrue(repo.requiresRegion("CA", NationalId(repo.findCountry("CA"))))
        assertFalse(repo.requiresRegion("US", Passport(us)))
        assertFalse(repo.requiresRegion("MX", DrivingLicense(repo.findCountry("MX"))))
    }

    @Test
    fun `the flow's codes pick the countries, the allowed ones stay and the selected one is suggested`() {
        // An empty list gives all 249 countries.
        assertEquals(249, repo.getCountries(emptyList()).size)
        val flowCountries = repo.getCountries(listOf("US", "MX", "BR"))
        // The result comes back sorted by code, not in the order asked.
        assertEquals(listOf("BR", "MX", "US"), flowCountries.map { it.code })

        // BR is in the flow but not allowed, so it lands in neither half; the selected US is
        // suggested.
        val (suggested, others) = repo.splitCountries(flowCountries, "US", listOf("MX", "US"))

        assertEquals(listOf("US"), suggested.map { it.code })
        assertEquals(listOf("MX"), others.map { it.code })
        // filterCountries gives the selected one first, then the other allowed ones.
        assertEquals(listOf("US", "MX"), repo.filterCountries(flowCountries, "US", listOf("MX", "US")).map { it.code })
    }
}
