/*
 * Lets the user choose the country, and for some countries a region, that issued an identity
 * document, then moves on to the document hint screen. The document type, group and an optional
 * preselected country come from the arguments bundle built by destination(). onViewCreated draws
 * the country and region controls and then the primary button. Picks from the searchable country
 * and string dialogs come back through the two onSearchableItemClicked overrides, which update
 * selectedCountry and selectedRegion and redraw the region row and the button.
 */
package com.obtafen.mati_sdk.ui.document

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.Selected
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.DocumentType
import com.obtafen.mati_sdk.models.Province
import com.obtafen.mati_sdk.models.State
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.searchable_dialog.SearchableCountryDialog
import com.obtafen.mati_sdk.ui.searchable_dialog.SearchableStringDialog
import com.obtafen.mati_sdk.ui.utils.findView

internal class SelectCountryFragment : KYCBaseFragment(R.layout.fragment_select_country),
    SearchableStringDialog.SearchableItem, SearchableCountryDialog.SearchableItem {

    override val screenName: String = "documentCountrySelect"

    /**
     * Seeded from the arguments in onCreate, and may stay null because destination() accepts a
     * null country.
     */
    private var selectedCountry: Country? = null
    /**
     * Never read from the arguments, so every new instance starts with no region chosen.
     */
    private var selectedRegion: String? = null

    private val documentType: DocumentType by lazy {
        // The !! throws unless the bundle holds a type id that fromId resolves, so callers must go
        // through destination().
        DocumentType.fromId(requireArguments().getString(ARG_DOCUMENT_TYPE))!!
    }

    private val group: Int by lazy {
        requireArguments().getInt(ARG_DOCUMENT_GROUP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedCountry = requireArguments().getParcelable(ARG_SELECTED_COUNTRY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.main_iv_select_country_frag)
            .setImageResource(documentType.imageRes)

        setUpViewComponents(
            documentType,
            kycVm.countriesRepo.filterSupported(flow.supportedCountries)
        )
        setPrimaryButton(selectedCountry?.code, selectedRegion, documentType)
    }

    /**
     * Shows or hides the region row based on the repository rule, sets its label, and binds its
     * click to a dialog listing US state or Canadian province titles. Every caller sets
     * selectedCountry first, which the !! below relies on.
     */
    private fun setupRegions(countryCode: String, documentType: DocumentType) {
        if (kycVm.countriesRepo.shouldShowSelectRegion(countryCode, documentType)) {
            findView<TextView>(R.id.selected_region_tv_select_country_frag).visibility =
                View.VISIBLE
            findView<View>(R.id.group_select_region).visibility = View.VISIBLE
        } else {
            findView<TextView>(R.id.selected_region_tv_select_country_frag).visibility = View.GONE
            findView<View>(R.id.group_select_region).visibility = View.GONE
        }

        // With no region chosen, the label is a prompt for US and CA and empty for any other code.
        if (selectedRegion == null) {
            findView<TextView>(R.id.selected_region_tv_select_country_frag).text =
                when (selectedCountry!!.code) {
                    "US" -> requireContext().getString(R.string.label_select_state_of_document)
                    "CA" -> requireContext().getString(R.string.label_select_province)
                    else -> ""
                }
        } else {
            findView<TextView>(R.id.selected_region_tv_select_country_frag).text = selectedRegion
        }

        // Uses the countryCode parameter, and each call replaces the previous listener, so the
        // list always follows the latest country.
        findView<TextView>(R.id.selected_region_tv_select_country_frag).setOnClickListener { _ ->
            showStatesDialog(
                when (countryCode) {
                    "US" -> State.values().map { it.title }
                    "CA" -> Province.values().map { it.title }
                    else -> listOf()
                }, documentType
            )
        }

    }

    private fun setUpViewComponents(documentType: DocumentType, countries: List<Country>) {
        // Only a list of exactly one country disables picking. An empty list still counts as
        // choosable, since 0 != 1.
        val canChooseCountries = countries.size != 1
        if (selectedCountry != null) {
            if (canChooseCountries) {
                findView<TextView>(R.id.selected_country_tv_select_country_frag).text =
                    selectedCountry?.name
                findView<View>(R.id.group_select_country).visibility = View.VISIBLE
            } else {
                // With one country, the title shows the document title and the country name on two
                // lines, and the country row is hidden.
                findView<TextView>(R.id.inner_title_tv_select_country_frag).text =
                    String.format(
                        "%s\n%s",
                        requireContext().getString(documentType.titleRes),
                        selectedCountry!!.name
                    )
                findView<View>(R.id.group_select_country).visibility = View.GONE
            }
            // Only reached with a preselected country, so regions are set up at once. Otherwise
            // that waits for a country pick.
            setupRegions(selectedCountry!!.code, documentType)
        } else {
            findView<TextView>(R.id.inner_title_tv_select_country_frag).text =
                requireContext().getString(documentType.titleRes)
            findView<View>(R.id.group_select_country).visibility =
                View.VISIBLE
            findView<TextView>(R.id.selected_country_tv_select_country_frag).text =
                requireContext().getString(R.string.label_select_country_of_document)
        }

        // Taps on the country row do nothing when only one country is available.
        findView<TextView>(R.id.selected_country_tv_select_country_frag).setOnClickListener { _ ->
            if (canChooseCountries)
                showCountriesDialog(countries, documentType)
        }
    }

    /**
     * Also called after every pick, so it must recompute the enabled state and rebind the click
     * from its arguments each time.
     */
    fun setPrimaryButton(
        selectedCountryCode: String?,
        selectedRegion: String?,
        type: DocumentType
    ) {
        // Needs a country, plus a region when the repository says one is required. For example,
        // "US" with a required region but none chosen gives false, and picking a state makes it
        // true.
        val isEnabled = selectedCountryCode != null &&
                ((!kycVm.countriesRepo.shouldShowSelectRegion(selectedCountryCode, type))
                        || selectedRegion != null)

        findView<TextView>(R.id.action_primary).isEnabled = isEnabled
        findView<TextView>(R.id.action_primary).alpha =
            if (isEnabled) ALPHA_ENABLED_ACTION_BUTTON
            else ALPHA_DISABLED_ACTION_BUTTON
        findView<TextView>(R.id.action_primary).text =
            requireContext().getString(R.string.label_next)

        // The navigation type is read from the arguments, not from the type parameter.
        val argType = DocumentType.fromId(requireArguments().getString(ARG_DOCUMENT_TYPE))!!

        findView<TextView>(R.id.action_primary).setOnClickListener { _ ->

            track(UserAction("primaryButton", Clicked(), screenName))

            if (isEnabled) {
                navigation.navigateTo(
                    DocumentHintFragment.destination(
                        type = argType,
                        documentGroup = group,
                        country = selectedCountry!!,
                        stateCode = when (selectedCountryCode) {
                            "US" -> State.codeFromTitle(selectedRegion)
                            "CA" -> Province.codeFromTitle(selectedRegion)
                            else -> null
                        }, checkCountry = true
                    )
                )
            }
        }
    }

    /**
     * Skips showing the dialog when the fragment has no activity. The type parameter is not used.
     */
    private fun showStatesDialog(mRegions: List<String>, type: DocumentType) {
        if (activity == null) {
            return
        }
        val dialog =
            SearchableStringDialog.newInstance(ArrayList(mRegions))
        // A title is set only for US and CA. Other codes leave the dialog untitled.
        when (selectedCountry!!.code) {
            "US" -> dialog.setTitle(requireContext().getString(R.string.label_select_state_of_document))
            "CA" -> dialog.setTitle(requireContext().getString(R.string.label_select_province))
        }
        // Both dialogs use the same tag. The onSearchableItemClicked overrides below are the
        // callbacks that handle a chosen entry.
        dialog.show(
            childFragmentManager,
            "TAG"
        )
    }

    private fun showCountriesDialog(countries: List<Country>, type: DocumentType) {
        val dialog =
            SearchableCountryDialog.newInstance(ArrayList(countries))
        dialog.setTitle(requireContext().getString(R.string.label_select_country_of_document))
        dialog.show(
            childFragmentManager,
            "TAG"
        )
    }

    override fun onSearchableItemClicked(item: Country) {
        // Picking the current country again changes nothing and keeps its region. A new country
        // clears the region first, so setupRegions shows the prompt again.
        if (selectedCountry != item) {
            selectedRegion = null
            selectedCountry = item
            track(UserAction("selectCountry", Selected(item.code), screenName))
            findView<TextView>(R.id.selected_country_tv_select_country_frag).text = item.name
            setupRegions(item.code, documentType)
            setPrimaryButton(selectedCountry?.code, selectedRegion, documentType)
        }
    }

    override fun onSearchableItemClicked(item: String) {
        // Picking the current region again is ignored, so no duplicate tracking event is sent.
        if (selectedRegion != item) {
            selectedRegion = item
            track(UserAction("selectRegion", Selected(item), screenName))
            findView<TextView>(R.id.selected_region_tv_select_country_frag).text = selectedRegion
            setPrimaryButton(selectedCountry?.code, selectedRegion, documentType)
        }
    }

    companion object {

        private const val ARG_DOCUMENT_TYPE = "ARG_DOCUMENT_TYPE"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"
        private const val ARG_SELECTED_COUNTRY = "ARG_SELECTED_COUNTRY"
        /**
         * Alpha values for the primary button in its enabled and disabled states.
         */
        private const val ALPHA_ENABLED_ACTION_BUTTON = 1f
        private const val ALPHA_DISABLED_ACTION_BUTTON = 0.5f

        /**
         * Builds the navigation target. The country may be null, in which case the screen opens
         * with nothing selected.
         */
        fun destination(
            type: DocumentType,
            documentGroup: Int,
            selectedCountry: Country?
        ) = MatiDestination(
            pDestinationId = R.id.to_selectCountry,
            pArgs = Bundle().also {
                it.putString(ARG_DOCUMENT_TYPE, type.id)
                it.putInt(ARG_DOCUMENT_GROUP, documentGroup)
                it.putParcelable(ARG_SELECTED_COUNTRY, selectedCountry)
            }
        )
    }
}
