/*
 * Holds the region titles for a chosen country and publishes loading, filtered-list and selection
 * states through one StateFlow. loadRegions fills the source list that filterCountries reads.
 * Filtering before any load therefore yields an empty list. selectItem replaces the list state
 * with a selection, so observers see no items until the next load or filter.
 */
package com.bravirex.sdk_components.featue_common.ui.country_picker

import androidx.lifecycle.ViewModel
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.feature.document.adapter.country.ItemWrapper
import com.bravirex.sdk_components.feature_data.document.domain.model.Province
import com.bravirex.sdk_components.feature_data.document.domain.model.State
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CountryPickerViewModel: ViewModel(){

    sealed class UiState{
        object Loading: UiState()

        class ItemsLoaded(val items: List<ItemWrapper<String>>): UiState()

        class ItemSelected(val item: String): UiState()
    }

    /**
     * Source list that only loadRegions replaces; filterCountries reads it without changing it, so
     * each search starts from the full set and not from the previous result.
     */
    private val items: MutableList<String> = mutableListOf()

    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)

    val state: StateFlow<UiState> = mutableState

    fun filterCountries(
        input: String
    ) {
        // Loading is set and then replaced within the same synchronous call, and StateFlow
        // conflates values, so a collector may only ever see the final ItemsLoaded.
        mutableState.value = UiState.Loading
        val filteredCountries = items
            .filter { it.contains(other = input, ignoreCase = true) }
        mutableState.value = UiState.ItemsLoaded(filteredCountries.map(::ItemWrapper))
    }

    fun loadRegions(country: Country?) {
        mutableState.value = UiState.Loading
        // A null country, or any code other than US and CA, gives an empty list, and ItemsLoaded
        // is still emitted with no items.
        val regions : List<String> = when (country?.code) {
            "US" -> State.values().map(State::title)
            "CA" -> Province.values().map(Province::title)
            else -> emptyList()
        }
        // Fill source list
        items.clear()
        items += regions

        // Fill visible list
        mutableState.value = UiState.ItemsLoaded(items.map(::ItemWrapper))
    }

    /**
     * The region is not checked against the loaded items.
     */
    fun selectItem(region: String) {
        mutableState.value = UiState.ItemSelected(region)
    }
}
