/*
 * Lets the user choose which kind of proof of residency they are submitting, then moves on to the
 * hint screen. The document page, group and omit flag come from the argument bundle that
 * destination builds. The chosen PorType is kept in a field: the spinner listener updates it,
 * saved state carries it across recreation, and it is copied into a new document page when Next is
 * pressed.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ProofOfResidenceBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.PorType
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

internal class SelectPorTypeFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_select_por_type) {

    /**
     * Read lazily, so it is only valid once the fragment has its arguments. A missing page fails
     * at the !! on first access.
     */
    private val docPage by lazy { requireArguments().getParcelable<DocPage<ProofOfResidency>>("ARG_DOC_PAGE")!! }
    private val documentGroup by lazy { requireArguments().getInt("ARG_DOCUMENT_GROUP") }
    private val canOmit by lazy { requireArguments().getBoolean("ARG_DOCUMENT_OMITABLE") }
    /**
     * Assigned in onCreate, which runs before onViewCreated and setupSpinner read it.
     */
    private lateinit var porType: PorType

    private val binding by viewBinding(ProofOfResidenceBinding::bind)

    private val appearanceData: AppearanceData by lazy {
        appearanceManager.appearanceData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state the type defaults to UTILITY_BILL. After recreation, the name stored
        // by onSaveInstanceState is turned back into a constant with valueOf, which throws for a
        // name that matches no constant.
        porType =
            savedInstanceState?.getString("ARG_DOCUMENT_TYPE")?.let { PorType.valueOf(it) }
                ?: PorType.UTILITY_BILL
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ARG_DOCUMENT_TYPE", porType.name)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSpinner()

        val por = docPage.document

        binding.title.text =
            DocumentResources.getDocumentTitle(requireContext(), docPage.document)
        // For a country named X with number "123" the subtitle is "X, 123". A null or empty number
        // gives just "X".
        binding.subtitle.text = if (por.number.isNullOrEmpty())
            String.format("%s", por.country!!.name)
        else
            String.format("%s, %s", por.country!!.name, por.number)

        binding.actionButton.setOnClickListener {
            onNextClicked(it)
        }

        binding.imageView.setColorFilter(appearanceData.iconColor)
    }

    private fun onNextClicked(view: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserClickedEvent(),
                screenName,
                "nextButton"
            )
        )
        val por = docPage.document
        // copy builds a new page, so the argument page itself never holds the selected type.
        // Returning to this screen therefore starts from the original document, while the field
        // keeps the selection.
        val newDocPage = docPage.copy(
            document = por.copy(porType = porType)
        )

        navigation.navigate(
            ProofOfResidenceHintFragment.destination(
                docPage = newDocPage,
                documentGroup = documentGroup,
                canOmit = canOmit
            )
        )
    }

    private fun setupSpinner() {
        val portTypes = PorType.values()
        binding.spinner.adapter = PorTypeAdapter(requireContext(), appearanceManager)
        // The saved or default type is selected before the listener is attached, so the spinner
        // opens showing that type.
        binding.spinner.setSelection(portTypes.indexOf(porType))
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes PorType.values(), the same order the adapter uses, so each
                // row maps back to its own constant.
                porType = portTypes[position]
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) = Unit
        }
    }

    override val screenName: String = "SelectProofOfResidencyType"

    companion object {
        @JvmStatic
        fun destination(
            docPage: DocPage<ProofOfResidency>,
            documentGroup: Int,
            canOmit: Boolean
        ): NavDestination {
            // The bundle keys must match the ones the lazy properties read: "ARG_DOC_PAGE",
            // "ARG_DOCUMENT_GROUP" and "ARG_DOCUMENT_OMITABLE".
            return NavDestination(
                ViewIds.toSelectPorType,
                Bundle().apply {
                    putParcelable("ARG_DOC_PAGE", docPage)
                    putInt("ARG_DOCUMENT_GROUP", documentGroup)
                    putBoolean("ARG_DOCUMENT_OMITABLE", canOmit)
                }
            )
        }
    }
}
