/*
 * Lets the user choose the issuing country, and for some countries a region, of a document before
 * it is captured, then hands the document on to the hint screen. The arguments come from the
 * bundle built by createDestination, and the current choice lives in selectedCountry and
 * selectedRegion, which survive recreation through the saved instance state. Three flows are
 * collected while the view is started. The skip view model's state switches between loading,
 * content and moving on. The country pick view model supplies the chosen country, and the country
 * picker view model supplies the chosen region. Pressing next writes the choice into the document
 * and navigates to the hint screen with page 1.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.RegionSelectBinding as MetamapFragmentSelectCountryBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserSelectionAnalyticsEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.core.utils.ImageFileUtils
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickViewModel
import com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickerViewModel
import com.bravirex.sdk_components.feature.document.doc_hint.DocSkipVm
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.Province
import com.bravirex.sdk_components.feature_data.document.domain.model.State
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util.repo.CountryRepository
import kotlinx.coroutines.flow.FlowCollector

internal class SelectCountryFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_select_country) {

    override val screenName: String = "documentCountrySelect"

    /**
     * The non-null assertion throws if the bundle lacks the document; createDestination always
     * puts one. onNextClick later sets the country and region on this same instance.
     */
    private val document by lazy { requireArguments().getParcelable<Document>(ARG_DOCUMENT)!! }

    /**
     * Bundle getters return 0 or false when a key is absent, so a bundle not built by
     * createDestination silently yields group 0 and both flags off.
     */
    private val documentGroup by lazy { requireArguments().getInt(ARG_DOCUMENT_GROUP) }

    private val skippable by lazy { requireArguments().getBoolean(ARG_SKIPPABLE) }

    private val canOmit by lazy { requireArguments().getBoolean(ARG_CAN_OMIT) }

    private val binding by viewBinding(MetamapFragmentSelectCountryBinding::bind)

    /**
     * Activity-scoped, so its state is shared with the picker screens reached through navigation,
     * and the picked country comes back through it.
     */
    private val countryPickViewModel: CountryPickViewModel by activityViewModel()

    private val countryPicker: CountryPickerViewModel by activityViewModel()

    /**
     * Fragment-scoped; its state drives showContent and showLoading, which is how the content
     * first appears.
     */
    private val docSkipVm: DocSkipVm by viewModel()

    private val countryRepository: CountryRepository by inject()

    private var selectedCountry: Country? = null
    /**
     * Only set from saved state or a region pick, and cleared whenever a different country is
     * picked, since a region belongs to one country.
     */
    private var selectedRegion: String? = null

    /**
     * Precondition: selectedCountry is non-null. Both callers ensure it, because bindCountryList
     * calls this only inside its non-null branch and CountryCollector assigns the country first.
     * Visibility follows countryCode, but the placeholder text follows selectedCountry.
     */
    private fun updateRegionField(countryCode: String) {
        // The region field shows only when the country needs a region; the country can still be
        // changed.
        if (countryRepository.requiresRegion(countryCode, document)) {
            binding.tvRegion.visibility = View.VISIBLE
        } else {
            binding.tvRegion.visibility = View.GONE
        }

        // With no region chosen the field shows a prompt picked by country code, for example the
        // province prompt for "CA". Any other code shows an empty text.
        binding.tvRegion.text = selectedRegion
            ?: when (selectedCountry!!.code) {
            "US" -> requireContext().getString(StringResourceIds.metamap_label_select_state_of_document)
            "CA" -> requireContext().getString(StringResourceIds.metamap_label_select_province)
            else -> ""
        }

        binding.tvRegion.setOnClickListener {onRegionFieldClick(it)  }
    }

    private fun onRegionFieldClick(v: View) {
        // Tapping the region field opens the state or province picker for the current country
        // rather than editing text here.
        submitSelectedCountry()
    }

    private fun showCountryTitle() {
        navigation.navigateToCountryPick(
            requireContext().getString(StringResourceIds.metamap_label_select_country_of_document)
        )
    }

    /* UI */
    private fun showLoading() {
        binding.utvSkip.visibility = if (skippable) View.INVISIBLE else View.GONE
        binding.progressBar.visibility = View.VISIBLE

        binding.btnNext.visibility = View.INVISIBLE
        binding.tvCountry.isEnabled = false
        binding.tvRegion.isEnabled = false
        binding.btnNext.isEnabled = false
    }

    private fun submitSelectedCountry() {
        if (activity == null) return
        // Returns silently when the fragment is detached or the repository finds no country for
        // the code. The picked region comes back through countryPicker's ItemSelected state.
        val country = countryRepository.findCountry(selectedCountry?.code) ?: return

        navigation.navigateToStateProvince(country)
    }

    private fun updateNextButton(countryCode: String?, region: String?) {
        // Next is enabled when a country is chosen and it either needs no region or has one. For
        // example, if requiresRegion is true for "US", a null region keeps next disabled until
        // RegionCollector passes the picked name.
        val enabled = countryCode != null &&
                (!countryRepository.requiresRegion(countryCode, document) || region != null)

        binding.btnNext.isEnabled = enabled
        // The listener captures the values passed on this call, so every update replaces it;
        // onNextClick re-checks enabled because the listener is attached even when disabled.
        binding.btnNext.setOnClickListener {onNextClick(enabled, countryCode, region, it)  }
    }

    private fun onNextClick(
        enabled: Boolean,
        countryCode: String?,
        region: String?,
        it: View
    ) {
        // The click is tracked before the enabled check, so taps on a disabled button are also
        // recorded.
        AnalyticsTracking.track(UserActionAnalyticsEvent(UserClickedEvent(), screenName, "nextButton"))

        if (enabled) {
            document.country = selectedCountry
            // The region string is converted by name only for "US" and "CA"; every other country
            // stores a null region.
            document.updateRegion(
                when (countryCode) {
                    "US" -> State.fromName(region)
                    "CA" -> Province.fromName(region)
                    else -> null
                }
            )

            val destination = DocumentHintFragment.destination(DocPage(document, 1), documentGroup, canOmit = canOmit)
            navigation.navigate(destination)
        }
    }

    private fun bindCountryList(countries: List<Country>) {
        // The list's contents are not read here; only its size matters, deciding whether the
        // country field is shown and whether tapping it opens the picker.
        val onlyOneCountry = countries.size == 1

        if (selectedCountry != null) {
            if (onlyOneCountry) {
                // With a single available country, the country name goes on a second line under
                // the document title and the separate country field is hidden.
                binding.tvTitle.text = String.format(
                    "%s\n%s",
                    DocumentResources.getDocumentTitle(requireContext(), document),
                    selectedCountry!!.name
                )
                binding.tvCountry.visibility = View.GONE
            } else {
                binding.tvCountry.text = selectedCountry?.name
                binding.tvCountry.visibility = View.VISIBLE
            }

            updateRegionField(selectedCountry!!.code)
        } else {
            // With no country chosen, the title is reset and the field shows the select-country
            // prompt.
            binding.tvTitle.text = DocumentResources.getDocumentTitle(requireContext(), document)
            binding.tvCountry.visibility = View.VISIBLE
            binding.tvCountry.text =
                requireContext().getString(StringResourceIds.metamap_label_select_country_of_document)
        }

        binding.tvCountry.setOnClickListener { onCountryFieldClick(onlyOneCountry) }
    }

    // The country picker only opens when there is more than one country to choose from
    private fun onCountryFieldClick(onlyOneCountry: Boolean) {
        if (!onlyOneCountry) {
            showCountryTitle()
        }
    }

    private fun showContent() {
        // Reverses showLoading: the progress bar hides, next and the skip button come back, and
        // the fields are enabled again.
        binding.progressBar.visibility = View.INVISIBLE
        binding.btnNext.visibility = View.VISIBLE

        setUpSkipButton()

        binding.tvCountry.isEnabled = true
        binding.tvRegion.isEnabled = true

        // The plain title is set first; bindCountryList below may replace it with the title plus
        // country name.
        binding.tvTitle.text = DocumentResources.getDocumentTitle(requireContext(), document)
        ImageFileUtils.loadImage(binding.ivMain, DocumentResources.getDocumentIcon(document))

        // The repository builds the candidate list from the flow's country codes. It is then
        // filtered with the prefetched country code and the countries allowed by IP validation.
        val list = countryRepository.getCountries(verificationFlow.countryCodes)
        val selected = countryRepository.findCountry(verificationVm.prefetchedData.countryCode)

        val selectedCountryCode = selected?.code
        // orEmpty covers both a missing ipValidation and missing allowedCountries, passing an
        // empty list to the filter.
        val availableCountryCode = verificationFlow.ipValidation?.allowedCountries.orEmpty()

        val countryList = countryRepository.filterCountries(list, selectedCountryCode, availableCountryCode)

        bindCountryList(countryList)
        updateNextButton(selectedCountry?.code, selectedRegion)
    }

    private fun setUpSkipButton() {
        // The click listener is attached only in the skippable case. Skipping starts docSkipVm
        // work, whose states come back through SkipStateCollector.
        binding.utvSkip.visibility = if (skippable) {
            binding.utvSkip.setOnDebouncedClickListener { docSkipVm.skip(document.id, documentGroup)  }
            View.VISIBLE
        } else View.GONE
    }


    /* lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved choice takes precedence over the country already on the document; the region has
        // no fallback and starts null on first creation.
        selectedCountry = savedInstanceState?.getParcelable<Country>(STATE_SELECTED_COUNTRY) ?: document.country
        selectedRegion = savedInstanceState?.getString(STATE_SELECTED_REGION)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the current choice across configuration changes and process death so onCreate can
        // restore it.
        with(outState) {
            putParcelable(STATE_SELECTED_COUNTRY, selectedCountry)
            putString(STATE_SELECTED_REGION, selectedRegion)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setObservers()
    }

    private fun setObservers() {
        // Each flow has its own coroutine on the view lifecycle, so collection pauses below
        // STARTED and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            docSkipVm.state.collect(SkipStateCollector(this@SelectCountryFragment))
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            countryPickViewModel.state.collect(CountryCollector(this@SelectCountryFragment))
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            countryPicker.state.collect(RegionCollector(this@SelectCountryFragment))
        }
    }

    private class SkipStateCollector(private val fragment: SelectCountryFragment) : FlowCollector<DocSkipVm.State> {
        override suspend fun emit(state: DocSkipVm.State) {
            // Each Idle emission rebuilds the content and each Loading emission disables the
            // controls. On success the flow moves to its next step, and on error a toast is shown
            // and the skip state is reset.
            when (state) {
                is DocSkipVm.State.Idle -> fragment.showContent()
                is DocSkipVm.State.Loading -> fragment.showLoading()
                is DocSkipVm.State.Success -> fragment.navigation.navigateToNextStep()
                is DocSkipVm.State.Error -> {
                    Toast.makeText(fragment.requireContext(), fragment.getString(StringResourceIds.metamap_label_something_went_wrong), Toast.LENGTH_LONG).show()
                    fragment.docSkipVm.resetState()
                }
            }
        }
    }

    private class CountryCollector(private val fragment: SelectCountryFragment) : FlowCollector<CountryPickViewModel.PickState> {
        override suspend fun emit(state: CountryPickViewModel.PickState) {
            // Only CountrySelected is handled. Because the state is shared at activity scope,
            // re-collecting can deliver the same country again; the equality check then keeps the
            // current region instead of clearing it.
            if (state is CountryPickViewModel.PickState.CountrySelected) {
                val selectedCountry = state.country

                if (fragment.selectedCountry != selectedCountry) {
                    // The region is cleared before the new country is stored, so the next-button
                    // check below sees the new country with no region.
                    fragment.selectedRegion = null
                    fragment.selectedCountry = selectedCountry

                    AnalyticsTracking.track(
                        UserActionAnalyticsEvent(
                            UserSelectionAnalyticsEvent(selectedCountry.code),
                            fragment.screenName,
                            "documentSelector"
                        )
                    )

                    fragment.binding.tvCountry.text = selectedCountry.name
                    fragment.updateRegionField(selectedCountry.code)

                    fragment.updateNextButton(fragment.selectedCountry?.code, fragment.selectedRegion)
                }
            }
        }
    }

    private class RegionCollector(private val fragment: SelectCountryFragment) : FlowCollector<CountryPickerViewModel.UiState> {
        override suspend fun emit(state: CountryPickerViewModel.UiState) {
            // Same deduplication as for countries: an unchanged region is ignored, so it is
            // neither tracked again nor rebinds the button.
            if (state is CountryPickerViewModel.UiState.ItemSelected) {
                val region = state.item

                if (fragment.selectedRegion != region) {
                    fragment.selectedRegion = region

                    AnalyticsTracking.track(
                        UserActionAnalyticsEvent(
                            UserSelectionAnalyticsEvent(region),
                            fragment.screenName,
                            "documentSelector"
                        )
                    )

                    fragment.binding.tvRegion.text = fragment.selectedRegion
                    fragment.updateNextButton(fragment.selectedCountry?.code, fragment.selectedRegion)
                }
            }
        }
    }

    companion object {
        private const val ARG_DOCUMENT = "ARG_DOCUMENT"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"

        private const val ARG_SKIPPABLE = "ARG_SKIPPABLE"
        private const val ARG_CAN_OMIT = "ARG_CAN_OMIT"

        private const val STATE_SELECTED_COUNTRY = "selected_country"
        private const val STATE_SELECTED_REGION = "selected_region"

        /**
         * Builds the navigation target with the bundle this fragment reads lazily. skippable
         * defaults to false, and canOmit must always be given.
         */
        fun createDestination(document: Document, docGroup: Int, skippable: Boolean = false, canOmit: Boolean) = NavDestination(
            ViewIds.toSelectCountry,
            Bundle().apply {
                putParcelable(ARG_DOCUMENT, document)
                putInt(ARG_DOCUMENT_GROUP, docGroup)
                putBoolean(ARG_SKIPPABLE, skippable)
                putBoolean(ARG_CAN_OMIT, canOmit)
            }
        )
    }
}
