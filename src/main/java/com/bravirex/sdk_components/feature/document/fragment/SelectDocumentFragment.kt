/*
 * Fragment screen for choosing which document of a verification step the user will submit, with a
 * country choice that controls which documents are listed. Setup has two stages: onViewCreated
 * restores any saved country, starts two state observers and wires the list and action button, and
 * the skip view model's Idle state then draws the title, skip button and country selector. A
 * country comes from an automatic single-country choice, from saved state, or from the
 * activity-scoped picker view model, and each choice clears the document choice and rebuilds the
 * list. The action button becomes usable only after a row is clicked, and it then routes to a
 * region screen or to the first hint page.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.DocumentSelectBinding as MetamapFragmentSelectDocumentBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadSkippedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserSelectionAnalyticsEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocMetadata
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DocumentSubtype
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickViewModel
import com.bravirex.sdk_components.feature.document.adapter.DocumentListAdapter
import com.bravirex.sdk_components.feature.document.adapter.DocumentWrapper
import com.bravirex.sdk_components.feature.document.doc_hint.DocSkipVm
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.repo.CountryRepository
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsMapper

/**
 * Screen for choosing a document type.
 *
 * Displays:
 * - A list of the documents accepted in this verification step.
 * - A country selector (hidden when only one country is available).
 * - A skip button (only when every document is a skippable custom document).
 * - An action button.
 *
 * Document selection:
 * - Clicking a document row enables the action button.
 * - The action button navigates to [SelectCountryFragment] or
 *   [DocumentHintFragment] depending on the selected country and document.
 */
internal class SelectDocumentFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_select_document) {

    private val binding by viewBinding(MetamapFragmentSelectDocumentBinding::bind)

    /**
     * Read lazily from the arguments that create() builds, under the same key; the `!!` throws if
     * the fragment was opened without that argument.
     */
    private val documentStep by lazy {
        requireArguments().getParcelable<DocumentVerificationStep>("ARG_DOCUMENT_VERIFICATION_STEP")!!
    }

    private val documentRepository: PrefetchDataHolder by inject()
    /**
     * Starts true and is only narrowed by updateSkipAvailability; it decides both whether the skip
     * view is shown and whether it hides as INVISIBLE or GONE.
     */
    private var skipAllowed: Boolean = true

    private val docSkipViewModel by viewModel<DocSkipVm>()
    /**
     * Scoped to the activity so the country picker screen and this fragment see the same state,
     * which is how a picked country gets back here.
     */
    private val countryPickViewModel by activityViewModel<CountryPickViewModel>()
    private val countryRepository: CountryRepository by inject()

    /**
     * Row clicks are forwarded to onDocumentChosen, which is the only place the action button gets
     * enabled.
     */
    private val documentsAdapter by lazy {
        DocumentListAdapter(appearanceManager) { onDocumentChosen(it) }
    }

    /**
     * Cleared by selectCountry whenever the country changes, because the rebuilt list may no
     * longer contain the chosen entry.
     */
    private var selectedDocument: Document? = null
    private var selectedCountry: Country? = null
    override val screenName: String
        get() = "documentSelect"

    /**
     * Runs on each Idle state from the skip view model, so it also restores the layout after
     * showDocumentsState hid parts of it.
     */
    internal fun showInitialState() {
        binding.titleView.text = requireContext().getString(StringResourceIds.metamap_label_select_document)
        binding.progressBar.isInvisible = true
        setUpSkipButton()
        setupCountryPicker()
    }

    internal fun onDocumentChosen(document: Document) {
        binding.actionButton.isEnabled = true
        selectedDocument = document
    }

    // =========================================================================
    // Views setups
    // =========================================================================
    private fun setCountryVisible(isVisible: Boolean) {
        // Despite the name, this toggles the document list; showing it always rebuilds the list
        // from the current selectedCountry, while hiding uses INVISIBLE so the list keeps its
        // space in the layout.
        if (isVisible) {
            binding.documentList.isInvisible = false
            updateDocumentList()
        } else {
            binding.documentList.isInvisible = true
        }
    }

    private fun setUpSkipButton() {
        binding.utvSkip.isVisible = skipAllowed
        if (skipAllowed) {
            binding.utvSkip.setOnDebouncedClickListener {
                // Skipping is keyed on the first document's id together with the step's group.
                val docId = documentStep.documents.first().id

                docSkipViewModel.skip(docId, documentStep.group)
            }
        }
    }

    // =========================================================================
    // ViewModel observers
    // =========================================================================
    private fun observeViewModels() {
        // launchWhenStarted suspends collection while the view is below STARTED, and the view
        // lifecycle scope cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            docSkipViewModel.state.collect { state ->
                when (state) {
                    is DocSkipVm.State.Idle -> showInitialState()
                    is DocSkipVm.State.Loading -> showDocumentsState()
                    is DocSkipVm.State.Success -> {
                        // The skip event is recorded for page 1 of the same first document whose
                        // id was sent to skip(), and the screen is then left with navigateUp.
                        val document = documentStep.documents.first()

                        AnalyticsTracking.track(
                            DocumentAnalyticsEvent(
                                UploadSkippedEvent(),
                                documentStep.group,
                                DocumentAnalyticsMapper.map(DocPage(document, 1))
                            )
                        )
                        navigation.navigateUp()
                    }
                    is DocSkipVm.State.Error -> {
                        Toast.makeText(
                            requireContext(),
                            getString(StringResourceIds.metamap_label_something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()

                        // Called after the toast so a later skip attempt can produce a fresh
                        // state; if that is Idle, the Idle branch restores the initial layout.
                        docSkipViewModel.resetState()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only CountrySelected is acted on; every other picker state is ignored here.
            countryPickViewModel.state.collect { state ->
                when (state) {
                    is CountryPickViewModel.PickState.CountrySelected -> {
                        val country = state.country

                        AnalyticsTracking.track(
                            UserActionAnalyticsEvent(
                                UserSelectionAnalyticsEvent(country.code),
                                screenName, "documentSelector"
                            )
                        )

                        selectCountry(country)
                    }
                    else -> {}
                }
            }
        }
    }

    // =========================================================================
    // Render
    // =========================================================================
    internal fun showDocumentsState() {
        // While skipping is in progress, the skip view keeps its space only when skipping is
        // allowed, the list is hidden and the country selector is disabled so the country cannot
        // change mid-request.
        binding.utvSkip.visibility = if (skipAllowed) View.INVISIBLE else View.GONE
        binding.progressBar.isVisible = true
        setCountryVisible(false)
        binding.selectedCountry.isEnabled = false
    }

    /**
     * Resets the document choice and disables the action button before the list is rebuilt for the
     * new country.
     */
    internal fun selectCountry(country: Country) {
        selectedCountry = country
        selectedDocument = null
        binding.actionButton.isEnabled = false
        binding.selectedCountry.text = country.name
        setCountryVisible(true)
    }

    private fun showCountryPicker(countryList: List<Country>) {
        // Returns without navigating when the fragment is detached or no country is available; the
        // list itself is not passed on, only used as this check.
        if (activity == null) {
            return
        }

        if (countryList.isEmpty()) {
            return
        }

        val title = requireContext().getString(StringResourceIds.metamap_label_select_country)

        navigation.navigateToCountryPick(title)
    }

    private fun setupCountryPicker() {
        // The candidate countries come from the flow's supported set, narrowed by filterCountries
        // using the prefetched country code as a hint and the IP-validation allowed list, which is
        // empty when no IP validation is configured.
        val availableCountries = countryRepository.getCountries(verificationFlow.supportedCountries)

        val recommended = countryRepository.findCountry(verificationVm.prefetchedData.countryCode)?.code

        val ipDoubts = verificationFlow.ipValidation?.allowedCountries ?: emptyList()

        val filteredCountries = countryRepository.filterCountries(availableCountries, recommended, ipDoubts)

        // With exactly one candidate the country is chosen automatically, a plain "Country: name"
        // label replaces the clickable selector, and the user cannot change it.
        if (filteredCountries.size == 1) {
            val country = filteredCountries.first()
            selectCountry(country)

            binding.tvLabelCountry.isVisible = true
            binding.tvLabelCountry.text =
                requireContext().getString(StringResourceIds.metamap_label_country) + ": " + country.name

            binding.selectedCountry.isVisible = false
            binding.selectedCountry.text = country.name
        } else {
            binding.selectedCountry.isVisible = true
        }

        // A country already restored from saved state or picked earlier is kept and its list
        // shown; with none, the selector shows the prompt and the list stays hidden.
        if (selectedCountry == null) {
            binding.selectedCountry.text =
                requireContext().getString(StringResourceIds.metamap_label_select_country)

            setCountryVisible(false)
        } else {
            binding.selectedCountry.text = selectedCountry?.name
            setCountryVisible(true)
        }

        binding.selectedCountry.isEnabled = true

        // The listener captures the candidate list computed here, so it reflects the flow settings
        // at the time showInitialState last ran.
        binding.selectedCountry.setOnClickListener { onCountryClick(filteredCountries, it) }
    }

    private fun onCountryClick(filteredCountries: List<Country>, view: View) {
        showCountryPicker(filteredCountries)
    }

    /**
     * Builds the display list of documents for the selected country.
     *
     * The first [NationalId] is replaced with one [NationalId] per document
     * subtype of the selected country, when such subtypes are known. Other
     * documents are passed through unchanged.
     */
    private fun updateDocumentList() {
        // Holds Document values, not wrappers; it starts as a copy of the step's documents so the
        // step's own list is not modified.
        val documentWrappers = mutableListOf<Document>()

        documentWrappers.addAll(documentStep.documents)

        // Only the first NationalId is considered for expansion.
        val nationalDocument = documentStep.documents.find { it is NationalId } as? NationalId

        if (nationalDocument != null) {
            val prefetchedCountries = documentRepository.countries

            // No expansion happens when no country is chosen, prefetched countries are missing, or
            // the chosen code is not among them.
            val matchedCountry = prefetchedCountries?.find { selectedCountry?.code == it.code }

            val documentSubtypes = matchedCountry?.documentSubtypes

            // Expanded entries are appended at the end rather than in the original slot, e.g.
            // [Passport, NationalId, License] with subtypes A and B gives [Passport, License,
            // NationalId A, NationalId B]; a non-null but empty subtype list removes the national
            // ID and adds nothing.
            if (documentSubtypes != null) {
                documentWrappers.remove(nationalDocument)

                documentSubtypes.forEach { subtype ->
                    documentWrappers.add(expandNationalId(nationalDocument, subtype))
                }
            }
        }

        documentsAdapter.submitList(documentWrappers.map { DocumentWrapper(it, false) })
    }

    /**
     * Keeps the source's country and number, takes name and id from the subtype, and copies only
     * the metadata value into a new DocMetadata, which holds null when the source has no metadata.
     */
    private fun expandNationalId(documentWrapper: NationalId, documentSubtype: DocumentSubtype): NationalId {
        return NationalId(
            documentWrapper.country,
            documentWrapper.number,
            documentSubtype.name,
            documentSubtype.id,
            DocMetadata(documentWrapper.docMetadata?.value)
        )
    }

    // =========================================================================
    // Actions process
    // =========================================================================
    private fun onNextClicked(view: View) {
        // Both a country and a document must be chosen; otherwise the click does nothing.
        val country = selectedCountry ?: return
        val document = selectedDocument ?: return

        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserSelectionAnalyticsEvent(document.id),
                screenName, "documentSelector"
            )
        )

        // This mutates the chosen instance, which for an entry that was not expanded is the same
        // object held in documentStep.documents.
        document.country = country

        // requiresRegion picks the route: the region screen when it returns true, otherwise the
        // hint screen starting at page 1; both receive the step's group and canSkip.
        val shouldSelectCountry =
            countryRepository.requiresRegion(country.code, document)
        val destination = if (shouldSelectCountry) {
            SelectCountryFragment.createDestination(
                document,
                documentStep.group,
                false,
                documentStep.canSkip
            )
        } else {
            DocumentHintFragment.destination(
                DocPage(document, 1),
                documentStep.group,
                false,
                documentStep.canSkip
            )
        }

        navigation.navigate(destination)
    }

    // =========================================================================
    // Components setups
    // =========================================================================
    private fun updateSkipAvailability() {
        // Once skipAllowed is false it stays false, so the result is true only if every document
        // is a skippable CustomDoc, e.g. [skippable CustomDoc, NationalId] ends false; an empty
        // list leaves it at its current value.
        documentStep.documents.forEach { entity ->

            if (entity is CustomDoc && skipAllowed) {
                skipAllowed = entity.isSkippable
            } else {
                skipAllowed = false
            }
        }
    }

    private fun setupRecyclerView() {
        binding.documentList.adapter = documentsAdapter
        // The cast throws if the list uses an animator that is not a SimpleItemAnimator; turning
        // off change animations stops rows cross-fading when they update.
        val animator = binding.documentList.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false

        binding.actionButton.setOnClickListener {
            onNextClicked(it)
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Repeated in onViewCreated; since the rule can only keep or lower the flag, the second
        // call gives the same result.
        updateSkipAvailability()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The saved country is applied before observers start, so the later Idle setup sees it and
        // keeps it unless only one candidate country exists.
        savedInstanceState?.apply {
            getParcelable<Country>("SAVED_STATE_COUNTRY")?.let {
                selectCountry(it)
            }
        }

        updateSkipAvailability()
        observeViewModels()
        setupRecyclerView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only the country survives recreation; the document choice does not, so the user picks a
        // row again.
        outState.putParcelable("SAVED_STATE_COUNTRY", selectedCountry)
    }

    companion object {
        /**
         * Packs the step under the same argument key that documentStep reads back.
         */
        internal fun create(verificationStep: DocumentVerificationStep): NavDestination {
            return NavDestination(
                R.id.toSelectDocument,
                bundleOf("ARG_DOCUMENT_VERIFICATION_STEP" to verificationStep)
            )
        }
    }
}
