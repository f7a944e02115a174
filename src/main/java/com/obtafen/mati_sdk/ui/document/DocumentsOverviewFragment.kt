/*
 * Lists the document upload steps of the current flow and asks the user to confirm they have those
 * documents. The confirm button logs a click and opens the next step. The title it shows depends
 * on how the adapter groups the steps.
 */
package com.obtafen.mati_sdk.ui.document

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.adapters.DocumentsOverviewAdapter
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.findView

internal class DocumentsOverviewFragment : KYCBaseFragment(R.layout.frag_documents_overview) {

    override val screenName: String = "documentsOverview"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findView<TextView>(R.id.action_primary).setOnClickListener {
            track(
                UserAction(
                    eventName = "primaryButton",
                    eventBody = Clicked(),
                    screenName = screenName
                )
            )
            navigation.openNextStep()
        }

        val rvDocuments = findView<RecyclerView>(R.id.recycler_view)
        val adapter = DocumentsOverviewAdapter()
        rvDocuments.adapter = adapter
        // The steps come from the shared flow and are handed to the adapter before the title check
        // below, which asks the adapter about its grouping.
        adapter.setData(flow.documentUploadSteps)

        // A true isFourDocumentsInOneGroup picks the "one of these documents" wording; otherwise
        // the "following documents" wording is shown.
        findView<TextView>(R.id.label_title).text = requireContext().getString(
            if (adapter.isFourDocumentsInOneGroup())
                R.string.label_provide_one_of_these_documents
            else
                R.string.label_provide_following_documents
        )
        findView<TextView>(R.id.label_subtitle).text =
            requireContext().getString(R.string.label_please_confirm_documents_available)

        findView<TextView>(R.id.action_primary).text =
            requireContext().getString(R.string.label_i_confirm)
    }

    companion object {
        /**
         * This screen reads no arguments, so it gets an empty Bundle.
         */
        fun destination() = MatiDestination(
            pDestinationId = R.id.to_documentsOverview,
            pArgs = Bundle()
        )
    }
}
