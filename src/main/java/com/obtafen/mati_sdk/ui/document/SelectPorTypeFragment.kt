/*
 * Lets the user pick which kind of proof of residency they are submitting before moving on to its
 * hint screen. The document page and group come from arguments set by destination. The chosen
 * PorType lives in mPorType: onCreate sets it from saved state or defaults it to UTILITY_BILL, the
 * spinner keeps it in sync, and onSaveInstanceState writes it back. The primary button copies the
 * page with the chosen type and navigates on, passing the group through unchanged.
 */
package com.obtafen.mati_sdk.ui.document

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.DocPage
import com.obtafen.mati_sdk.models.PorType
import com.obtafen.mati_sdk.models.ProofOfResidency
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment

class SelectPorTypeFragment : KYCBaseFragment(R.layout.fragment_select_por_type) {
    private val docPage by lazy {
        requireArguments().getParcelable<DocPage<ProofOfResidency>>(ARG_DOC_PAGE)!!
    }
    private val group by lazy {
        requireArguments().getInt(ARG_DOCUMENT_GROUP)
    }

    /**
     * Set in onCreate, which runs before onViewCreated, so setUpSpinner and the click handler can
     * read it.
     */
    private lateinit var mPorType: PorType

    override val screenName = "SelectProofOfResidencyType"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved value is an enum name written by onSaveInstanceState, so valueOf maps it back.
        // A fresh start with no saved state falls back to UTILITY_BILL.
        mPorType = savedInstanceState?.getString(ARG_POR_TYPE)
            ?.let { PorType.valueOf(it) }
            ?: PorType.UTILITY_BILL
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val subtitleTv = view.findViewById<TextView>(R.id.subtitle_tv)
        val actionPrimary = view.findViewById<TextView>(R.id.action_primary)

        setUpSpinner(view)

        // bind strings
        val document = docPage.document
        titleTv.text = requireContext().getString(document.type.titleRes)
        // Example: country Peru with region Lima gives "Peru, Lima", and a null or empty region
        // gives just "Peru".
        subtitleTv.text = if (!document.region.isNullOrEmpty()) {
            "%s, %s".format(document.country.name, document.region)
        } else {
            "%s".format(document.country.name)
        }

        actionPrimary.setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))

            // The argument page is copied, not changed, so only the page passed to the next screen
            // carries the chosen type.
            val updatedPorDoc = document.copy(type = mPorType)
            val updatedPage = docPage.copy(document = updatedPorDoc)

            navigation.navigateTo(
                ProofOfResidenceHintFragment.destination(updatedPage, group)
            )
        }
    }

    private fun setUpSpinner(view: View) {
        val spinner = view.findViewById<Spinner>(R.id.por_options_sp)

        val porTypes = PorType.values()

        // Entries follow the enum's declaration order, so a spinner position is also an index into
        // porTypes.
        val entries = porTypes.map { getString(it.titleRes) }

        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_por_type,
            entries
        )
        spinner.adapter = adapter
        // Restores the current choice before the listener is attached. If the spinner later
        // reports this initial position, mPorType keeps the same value.
        spinner.setSelection(porTypes.indexOf(mPorType))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                selectedView: View?,
                position: Int,
                id: Long
            ) {
                mPorType = porTypes[position]
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_POR_TYPE, mPorType.name)
    }

    companion object {
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"
        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        /**
         * The key string differs from the constant name. It is used only for this fragment's saved
         * state, not for its arguments.
         */
        private const val ARG_POR_TYPE = "ARG_DOCUMENT_TYPE"

        @JvmStatic
        fun destination(
            docPage: DocPage<ProofOfResidency>,
            documentGroup: Int
        ): MatiDestination {

            val args = Bundle().apply {
                putParcelable(ARG_DOC_PAGE, docPage)
                putInt(ARG_DOCUMENT_GROUP, documentGroup)
            }
            return MatiDestination(R.id.to_selectPorTypeFragment, args)
        }
    }

}
