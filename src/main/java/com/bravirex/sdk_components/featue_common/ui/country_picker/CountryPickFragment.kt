/*
 * Shows a searchable list of countries, hands the chosen one to a view model shared at activity
 * scope, and then closes itself. The title comes from the arguments built by createNavigation.
 * Views are set up before listeners, so the adapter is attached before state collection starts and
 * before showAllCountries requests the full list. Each edit of the search field passes the whole
 * text to searchCountries. Only Loaded states replace the adapter's list, and other states leave
 * the current list on screen.
 */
package com.bravirex.sdk_components.featue_common.ui.country_picker

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.CountrySearchBinding
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.document.adapter.country.ItemPickAdapter
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.bravirex.sdk_components.widget.EditTextUtils
import androidx.fragment.app.Fragment

internal class CountryPickFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_country_pick) {

    private val binding by ViewBindingProperty { fragment: Fragment ->
        CountrySearchBinding.bind(fragment.requireView())
    }

    override val screenName: String = "countryPick"

    /**
     * Scoped to the activity, so other fragments of the same activity that request this view model
     * get the same instance and the selection made here.
     */
    private val viewModel: CountryPickViewModel by activityViewModel()

    /**
     * This is null if the arguments lack the key, and it is then assigned to the title view as is.
     */
    private val title: String? by lazy { requireArguments().getString(ARG_TITLE_KEY) }

    private fun setUpListeners() {
        // collects the view model state in the view lifecycle scope
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                if (state is CountryPickViewModel.PickState.Loaded) {
                    adapter.submitList(state.items)
                }
            }
        }
        // This runs on each view creation, so the full list is requested again even if a search
        // was active earlier.
        viewModel.showAllCountries()
    }

    /**
     * Created on first access in setUpViews and then reused for the fragment's lifetime, across
     * view recreations.
     */
    private val adapter by lazy { ItemPickAdapter<Country>(appearanceManager) }

    private fun setUpViews() {
        binding.title.text = title
        binding.countryList.adapter = adapter
        // The selection is stored in the view model before navigateUp, so the value is in place by
        // the time this screen is popped.
        adapter.setOnItemClickListener {
            viewModel.selectCountry(it)
            navigation.navigateUp()
        }
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Called after every edit with the full current text, so an emptied field sends an
                // empty string, and a null Editable would become the text "null".
                viewModel.searchCountries(s.toString())
            }
        })
        // Focus and the keyboard are given right away, so the user can type a filter without
        // tapping the field first.
        binding.searchInput.requestFocus()
        EditTextUtils.showKeyboard(binding.searchInput)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
        setUpListeners()
    }

    companion object {

        private const val ARG_TITLE_KEY = "title_key"

        fun createNavigation(title: String): NavDestination {
            return NavDestination(
                ViewIds.toCountryPick, Bundle().apply {
                    // Stored under ARG_TITLE_KEY, the same key the title property reads back.
                    putString(ARG_TITLE_KEY, title)
                }
            )
        }
    }
}
