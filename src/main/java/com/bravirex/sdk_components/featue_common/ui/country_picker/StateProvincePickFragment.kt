/*
 * Shows a searchable list of states or provinces for the country passed in its arguments and hands
 * the chosen item back through an activity-scoped view model. onViewCreated first starts
 * collecting the view model's state and asks it to load regions, then wires up the views. Only
 * ItemsLoaded states reach the adapter, each edit of the search text calls filterCountries, and a
 * click records the item before navigating up. createNavigation builds the bundle that this screen
 * reads back under the same key.
 */
package com.bravirex.sdk_components.featue_common.ui.country_picker

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.CountrySearchBinding as MetamapFragmentCountryPickBinding
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.document.adapter.country.ItemPickAdapter
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.bravirex.sdk_components.widget.showKeyboard

internal class StateProvincePickFragment : BaseVerificationFragment(layoutId = LayoutIds.metamap_fragment_country_pick) {
    override val screenName: String = "countryPick"

    private val binding by viewBinding(MetamapFragmentCountryPickBinding::bind)

    /**
     * Activity-scoped, so the selection outlives this fragment and reaches other screens sharing
     * the activity after navigation.navigateUp().
     */
    private val viewModel by activityViewModel<CountryPickerViewModel>()

    private val country: Country? by lazy {
        // Read from the bundle filled by createNavigation; if the key is missing this is null, and
        // that null is still passed to loadRegions.
        requireArguments().getParcelable("country_key")
    }

    private val title: String by lazy {
        // Only the code US gets the state label; any other code, or a null country, gets the
        // province label.
        if (country?.code == "US") {
            requireContext().getString(StringResourceIds.metamap_label_select_state_of_document)
        } else {
            requireContext().getString(StringResourceIds.metamap_label_select_province)
        }
    }

    /**
     * Lazy, so setUpListeners can submit lists before setUpViews attaches the adapter to the list.
     */
    private val adapter: ItemPickAdapter<String> by lazy { ItemPickAdapter(appearanceManager) }

    private fun setUpListeners() {
        // Collection is suspended while the view lifecycle is below STARTED and is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect {
                when (it) {
                    is CountryPickerViewModel.UiState.ItemsLoaded -> {
                        adapter.submitList(it.items)
                    }

                    else -> { // do nothing
                    }
                }
            }
        }
        // Loading is requested only after the collector has been launched.
        viewModel.loadRegions(country)
    }

    private fun setUpViews() {
        binding.title.text = title
        binding.countryList.adapter = adapter
        adapter.setOnItemClickListener { item ->
            viewModel.selectItem(item)
            navigation.navigateUp()
        }
        binding.searchInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit, including clearing the field, sends the whole current text to
                    // the filter.
                    viewModel.filterCountries(s.toString())
                }
            },
        )
        binding.searchInput.let { input ->
            input.requestFocus()
            input.showKeyboard()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        setUpViews()
    }

    companion object {
        /**
         * Creates the navigation destination that opens this screen
         * for the given country.
         */
        fun createNavigation(country: Country): NavDestination =
            NavDestination(
                actionId = ViewIds.toStateProvincePick,
                args =
                    Bundle().apply {
                        // This key must match the one read by the country property.
                        putParcelable("country_key", country)
                    },
            )
    }
}
