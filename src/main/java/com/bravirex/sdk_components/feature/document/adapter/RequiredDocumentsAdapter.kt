/*
 * Turns a list of verification steps into a flat list of rows. Each step is numbered, and other
 * documents in the same step are shown as alternatives marked with "or". The flat list is built
 * lazily the first time it is needed and is never rebuilt, so later changes to documents are not
 * shown.
 */
package com.bravirex.sdk_components.feature.document.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.RequiredDocumentsItemBinding
import com.bravirex.sdk_components.common.models.clean.DocumentItem
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.feature.document.fragment.DocumentResources

internal class RequiredDocumentsAdapter(
    private val documents: List<DocumentVerificationStep>,
    private val appearanceData: AppearanceData
) : RecyclerView.Adapter<RequiredDocumentsAdapter.DocumentViewHolder>() {

    /**
     * This is set again on every inflate; binding uses each holder's own binding instead.
     */
    private lateinit var binding: RequiredDocumentsItemBinding

    /**
     * Example with steps [[A, B], [C]]: A gets (1, first), then the counter becomes 2; B gets (2,
     * not first); C gets (2, first). Non-first rows hold the following step's number, but their
     * badge is hidden, so the badges read 1 and 2.
     */
    private val requiredDocumentsItems: List<DocumentItem> by lazy {
        val result = mutableListOf<DocumentItem>()
        var stepNumber = 1

        documents.forEach { step ->
            step.documents.forEachIndexed { index, document ->
                val isFirstInStep = index == 0
                result.add(DocumentItem(stepNumber, isFirstInStep, document))

                // The counter only goes up on a step's first document, so a step with no documents
                // does not use up a number.
                if (isFirstInStep) {
                    stepNumber++
                }
            }
        }

        result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        binding = RequiredDocumentsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DocumentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val documentItem = requiredDocumentsItems[position]
        val binding = holder.binding
        val context = holder.itemView.context

        binding.apply {
            tvDocumentType.setTextColor(appearanceData.textColor)
            tvOrDoc.setTextColor(appearanceData.textColor)

            tvDocumentType.text = DocumentResources.getDocumentTitle(context, documentItem.document)
            ivDocument.setImageResource(DocumentResources.getDocumentIcon(documentItem.document))

            // The first row of a step drops the "or" label completely. Later rows show it because
            // they are alternatives.
            tvOrDoc.visibility = if (documentItem.isFirstInStep) View.GONE else View.VISIBLE
            tvOrDoc.text = context.getString(StringResourceIds.metamap_label_or).lowercase()

            // INVISIBLE keeps the badge's space so that alternatives line up under the numbered
            // row.
            tvDocIndex.visibility = if (documentItem.isFirstInStep) View.VISIBLE else View.INVISIBLE
            tvDocIndex.text = documentItem.stepNumber.toString()
            tvDocIndex.setTextColor(appearanceData.textColor)
            tvDocIndex.backgroundTintList = ColorStateList.valueOf(appearanceData.tintColor)
        }

    }

    override fun getItemCount(): Int = requiredDocumentsItems.size

    class DocumentViewHolder(val binding: RequiredDocumentsItemBinding) : RecyclerView.ViewHolder(binding.root)
}
