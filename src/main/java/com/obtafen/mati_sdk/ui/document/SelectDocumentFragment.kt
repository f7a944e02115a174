/*
 * Shows one tappable card per accepted document type next to a country selector, and moves on once
 * both a country and a document are chosen. The document ids and group number come lazily from the
 * arguments built by destination. onViewCreated builds the cards and then loads the country list.
 * If only one supported country remains, it is chosen automatically and the selector is hidden.
 * The cards stay dimmed and disabled until setSelectedCountry runs, either from that automatic
 * path or from the searchable dialog's onSearchableItemClicked callback.
 */
package com.obtafen.mati_sdk.ui.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Selected
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.DocumentType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.searchable_dialog.SearchableCountryDialog
import com.obtafen.mati_sdk.ui.utils.findView

class SelectDocumentFragment : KYCBaseFragment(R.layout.fragment_select_document),
    SearchableCountryDialog.SearchableItem {

    private val documentGroup by lazy { requireArguments().getInt(ARG_DOCUMENT_GROUP) }
    /**
     * Ids that DocumentType.fromId maps to null stay in this list but are skipped when the cards
     * are built.
     */
    private val types by lazy {
        requireArguments().getStringArray(ARG_ACCEPTABLE_DOCUMENTS)!!.map { DocumentType.fromId(it) }
    }

    /**
     * Stays null until a country is chosen, and document taps are ignored while it is null. It is
     * not written to the saved instance state.
     */
    private var mSelectedCountry: Country? = null
    override val screenName = "documentSelect"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTv = view.findViewById<TextView>(R.id.outer_title_tv_start_verification_frag)
        titleTv.text = requireContext().getString(R.string.label_select_document)

        val layout = findView<LinearLayout>(R.id.docs_container_ll_select_document_frag)
        // Cards are added in argument order. They must exist before setDocsSelectable runs below,
        // because it only touches the container's current children.
        for (type in types.filterNotNull()) {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_document, layout, false)
            val itemTitleTv = itemView.findViewById<TextView>(R.id.title_tv_document_item)
            val itemImageView = itemView.findViewById<ImageView>(R.id.main_iv_item_document)
            itemTitleTv.text = requireContext().getString(type.titleRes)
            itemImageView.setImageResource(type.imageRes)
            itemView.setOnClickListener {
                // With no country chosen the tap does nothing, on top of the card being disabled.
                mSelectedCountry?.let { country ->
                    track(UserAction("selectDocument", Selected(type.id), screenName))

                    // Country and document pairs that need a region go to the region picker. All
                    // others go straight to the hint screen with a null region and hintSeen set.
                    if (kycVm.countriesRepo.shouldShowSelectRegion(country.code, type)) {
                        navigation.navigateTo(
                            SelectCountryFragment.destination(type, documentGroup, country)
                        )
                    } else {
                        navigation.navigateTo(
                            DocumentHintFragment.destination(
                                type, documentGroup, mSelectedCountry!!,
                                region = null, hintSeen = true
                            )
                        )
                    }

                }
            }
            layout.addView(itemView)
        }

        // set up select country TextView
        val selectedCountryTv = findView<TextView>(R.id.selected_country_tv_select_document_frag)
        val countries = kycVm.countriesRepo.filterSupported(flow.supportedCountries)
        // Example: with one supported country, it is selected at once, the label reads "Country:
        // <name>" and the tappable selector is hidden, so the user only picks a document.
        if (countries.size == 1) { // select country and collapse
            val country = countries.first()
            setSelectedCountry(country)
            findView<TextView>(R.id.label_country).text =
                "${requireContext().getString(R.string.label_country)}: ${country.name}"
            selectedCountryTv.visibility = View.GONE
            selectedCountryTv.text = country.name
        } else {
            selectedCountryTv.visibility = View.VISIBLE
        }

        // Runs after the automatic pick above, so a single country leaves the cards enabled.
        // Otherwise the selector shows the prompt text and the cards start disabled.
        mSelectedCountry?.let { country ->
            selectedCountryTv.text = country.name
            setDocsSelectable(true)
        } ?: run {
            selectedCountryTv.text = requireContext().getString(R.string.label_select_country)
            setDocsSelectable(false)
        }

        selectedCountryTv.setOnClickListener { showCountriesDialog(countries) }
    }

    /**
     * Callback from the searchable dialog shown as a child fragment. It records the choice for
     * analytics, then enables the cards through setSelectedCountry.
     */
    override fun onSearchableItemClicked(item: Country) {
        track(UserAction("selectCountry", Selected(item.code), screenName))
        val country = item
        setSelectedCountry(country)
    }

    private fun showCountriesDialog(countries: List<Country>) {
        // No dialog opens when the list is empty or the fragment has no activity.
        if (activity != null && countries.isNotEmpty()) {
            SearchableCountryDialog
                .newInstance(ArrayList(countries))
                .apply {
                    setTitle(this@SelectDocumentFragment.requireContext().getString(R.string.label_select_country))
                }
                .show(childFragmentManager, "TAG")
        }
    }

    private fun setSelectedCountry(country: Country) {
        mSelectedCountry = country
        findView<TextView>(R.id.selected_country_tv_select_document_frag).text = country.name
        setDocsSelectable(true)
    }

    /**
     * Enables or disables every card and dims the whole container: full opacity when selectable,
     * 0.3 when not.
     */
    private fun setDocsSelectable(selectable: Boolean) {
        val container = findView<ViewGroup>(R.id.docs_container_ll_select_document_frag)
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            child.isEnabled = selectable
        }
        container.alpha = if (selectable) ALPHA_ENABLED_ACTION_BUTTON else ALPHA_DISABLED_ACTION_BUTTON
    }

    companion object {
        private const val ARG_ACCEPTABLE_DOCUMENTS = "ARG_ACCEPTABLE_DOCUMENTS"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"
        private const val ALPHA_ENABLED_ACTION_BUTTON = 1.0f
        private const val ALPHA_DISABLED_ACTION_BUTTON = 0.3f

        /**
         * Packs the document types as their id strings along with the group number. The fragment
         * turns the ids back into types with DocumentType.fromId.
         */
        fun destination(
            acceptableDocuments: List<DocumentType>,
            documentGroup: Int
        ): MatiDestination {

            val args = Bundle().apply {
                putStringArray(ARG_ACCEPTABLE_DOCUMENTS, acceptableDocuments.map { it.id }.toTypedArray())
                putInt(ARG_DOCUMENT_GROUP, documentGroup)
            }
            return MatiDestination(R.id.to_selectDocument, args)
        }
    }
}
