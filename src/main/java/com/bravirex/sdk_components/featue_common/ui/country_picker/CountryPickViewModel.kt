/*
 * Builds the country picker's list state from prefetched verification data. Lazy properties
 * resolve as a chain on first use: the flow supplies supported countries and allowed regions, the
 * repository resolves the prefetched country code, and splitCountries yields a suggested group and
 * a full group. searchCountries and showAllCountries turn those groups into one flat list with
 * header rows and publish it through state, while selectCountry replaces that list with the chosen
 * country.
 */
package com.bravirex.sdk_components.featue_common.ui.country_picker

import androidx.lifecycle.ViewModel
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.feature.document.adapter.country.ItemWrapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.util.repo.CountryRepository
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder

/**
 * ViewModel for the country selection screen.
 *
 * Builds the suggested and full country lists from the prefetched verification data
 * and exposes the pick state to the UI.
 */
class CountryPickViewModel(
    prefetchDataHolder: PrefetchDataHolder,
    private val countriesRepo: CountryRepository,
) : ViewModel() {
    /**
     * Empty when the flow has no IP validation or no region list, so the split always gets a list.
     */
    private val allowedRegions: List<String> by lazy {
        verificationFlow.ipValidation
            ?.allowedRegions
            .orEmpty()
    }

    /**
     * Null when the repository finds no country for the prefetched code, and that null is passed
     * on to splitCountries.
     */
    private val countryCode by lazy {
        countriesRepo.findCountry(prefetchDataHolder.prefetchData.countryCode)?.code
    }

    private val verificationFlow: VerificationFlow by lazy {
        prefetchDataHolder.verificationFlow
    }

    /*
     * Inputs taken from the prefetched data.
     */
    private val initialInputs: List<Input> by lazy {
        prefetchDataHolder.inputs
    }

    private val supportedCountries: List<Country> by lazy {
        countriesRepo.getCountries(verificationFlow.supportedCountries)
    }

    /**
     * Computed once and reused by every search; callers destructure it into the suggested list and
     * the full list.
     */
    private val countries by lazy {
        countriesRepo.splitCountries(supportedCountries, countryCode, allowedRegions)
    }
    private val _state = MutableStateFlow<PickState>(PickState.Idle)

    val state: StateFlow<PickState>
        get() = _state

    /**
     * Header rows have no wrapped item and are inserted after the countries, so their positions
     * depend on the suggested count. Example: 2 suggested and 3 others give 5 rows, the suggested
     * header goes to index 0, then the all header to index 3, right after the two suggested rows.
     */
    private fun buildPickItems(
        suggestedCountries: List<Country>,
        allCountries: List<Country>,
    ): List<ItemWrapper<Country>> {
        return buildList {
            addAll(suggestedCountries.map { ItemWrapper(wrappedItem = it) })
            addAll(allCountries.map { ItemWrapper(wrappedItem = it) })
            if (suggestedCountries.isNotEmpty()) {
                add(0, ItemWrapper<Country>(wrappedItem = null, title = "title_type_suggested"))
                if (allCountries.isNotEmpty()) {
                    // size + 1 accounts for the suggested header already inserted at index 0.
                    add(suggestedCountries.size + 1, ItemWrapper(wrappedItem = null, title = "title_type_all"))
                }
            } else {
                // With no suggested rows only the all header is added, and an empty result gets no
                // header.
                if (allCountries.isNotEmpty()) {
                    add(0, ItemWrapper<Country>(wrappedItem = null, title = "title_type_all"))
                }
            }
        }
    }

    /**
     * Filters the list of countries based on the input search string.
     *
     * @param input The text entered by the user to filter countries.
     */
    fun searchCountries(input: String) {
        _state.value = PickState.Idle
        val (suggestedCountries, allCountries) = countries
        // Each group is filtered on its own, so a match stays in its section; an empty input
        // matches every name.
        val filteredSuggested =
            suggestedCountries.filter {
                it.name.contains(input, ignoreCase = true)
            }
        val filteredAll =
            allCountries.filter {
                it.name.contains(input, ignoreCase = true)
            }
        _state.value = PickState.Loaded(buildPickItems(filteredSuggested, filteredAll))
    }

    fun showAllCountries() {
        _state.value = PickState.Idle
        val (suggestedCountries, allCountries) = countries
        _state.value = PickState.Loaded(buildPickItems(suggestedCountries, allCountries))
    }

    fun selectCountry(country: Country) {
        _state.value = PickState.CountrySelected(country)
    }

    sealed class PickState {
        object Idle : PickState()

        class CountrySelected(val country: Country) : PickState()

        class Loaded(val items: List<ItemWrapper<Country>>) : PickState()
    }
}
