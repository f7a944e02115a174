/*
 * Shows a list of documents in which at most one can be selected, and reports each new selection
 * to the caller. Each item comes from a DocumentWrapper that holds both the document and its
 * selection flag. Clicking an item changes these flags directly in currentList, then calls
 * notifyItemChanged so the affected rows are bound again. The display mode covers the whole list
 * and is checked on every bind: if any national ID has an expiration date, rows show radio
 * buttons; otherwise they show icons with a stroke color that marks the selected row.
 */
package com.bravirex.sdk_components.feature.document.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.bravirex.metamap_sdk.ColorIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.core.utils.loadResourceIntoView
import com.bravirex.sdk_components.feature.document.fragment.DocumentResources

/**
 * An adapter for displaying a list of documents.
 *
 * @param appearanceManager The appearance manager for managing the appearance of the adapter.
 * @param itemClickListener A listener for document item clicks.
 */
internal class DocumentListAdapter(
    private val appearanceManager: AppearanceManager,
    private val itemClickListener: (Document) -> Unit
) : ListAdapter<DocumentWrapper, DocumentListAdapter.DocumentItemViewHolder>(DocumentDiffCallback()) {

    /**
     * ViewHolder for the document item.
     *
     * @param view The root view of the document item layout.
     */
    class DocumentItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Binds one row by showing the title and then choosing the display mode. The click listener
     * captures the bound position, item and views, so onItemClick works on this exact row.
     */
    override fun onBindViewHolder(holder: DocumentItemViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.itemView.context
        val titleTextView = holder.itemView.findViewById<TextView>(ViewIds.tvTitle)
        titleTextView.text = DocumentResources.getDocumentTitle(context, getItem(position).document)
        titleTextView.setTextColor(appearanceManager.appearanceData.textColor)
        appearanceManager.applyAppearance(titleTextView)

        val containerCardView = holder.itemView.findViewById<MaterialCardView>(ViewIds.clItemDocumentParentLayout)
        val rbDocument = holder.itemView.findViewById<RadioButton>(ViewIds.rbItem)
        val imageView = holder.itemView.findViewById<ImageView>(ViewIds.ivIcon)
        /**
         * This scans the whole current list on each bind, so every row uses the same mode.
         */
        val hasNationalId = hasNationalId()

        /**
         * The background is cleared in both modes; only the radio state or the stroke shows which
         * row is selected.
         */
        containerCardView.setCardBackgroundColor(Color.TRANSPARENT)
        if (hasNationalId) {
            rbDocument.visibility = View.VISIBLE
            rbDocument.isChecked = item.isSelected
            rbDocument.buttonTintList = ColorStateList.valueOf(appearanceManager.appearanceData.tintColor)
            // INVISIBLE hides the icon but keeps its space, so rows stay the same size in both
            // modes.
            imageView.visibility = View.INVISIBLE
            // In radio mode the radio button marks the selection, so the stroke stays transparent
            // whether or not the row is selected.
            containerCardView.strokeColor = Color.TRANSPARENT
        } else {
            rbDocument.visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
            updateStrokeColor(item, containerCardView, context)
            imageView.loadResourceIntoView(DocumentResources.getDocumentIcon(item.document))
        }
        holder.itemView.setOnClickListener {
            onItemClick(
                position,
                item,
                rbDocument,
                hasNationalId,
                containerCardView,
                context,
                it
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.metamap_item_document, parent, false)
        return DocumentItemViewHolder(view)
    }

    /**
     * DiffUtil callback for comparing document items.
     */
    class DocumentDiffCallback : DiffUtil.ItemCallback<DocumentWrapper>() {
        /**
         * Since no old and new pair is ever reported as the same item, DiffUtil treats each list
         * update as removals and insertions, not as in-place changes.
         */
        override fun areItemsTheSame(oldItem: DocumentWrapper, newItem: DocumentWrapper): Boolean {
            return false
        }

        /**
         * Items match when their document ids are equal; if both are national IDs, their numbers
         * must also be equal.
         */
        override fun areContentsTheSame(oldItem: DocumentWrapper, newItem: DocumentWrapper): Boolean {
            return oldItem.document.id == newItem.document.id && when {
                oldItem.document is NationalId && newItem.document is NationalId -> oldItem.document.number == newItem.document.number
                else -> true
            }
        }
    }

    /**
     * Checks if the current list contains a national ID with an expiration date.
     *
     * @return True if the list contains such a national ID, false otherwise.
     */
    private fun hasNationalId(): Boolean {
        // A national ID with a null expirationDate does not switch on radio mode.
        return currentList.any { it.document is NationalId && it.document.expirationDate != null }
    }

    /**
     * Handles the click event on a document item.
     */
    private fun onItemClick(
        position: Int,
        item: DocumentWrapper,
        rbDocument: RadioButton,
        hasNationalId: Boolean,
        documentLayoutView: MaterialCardView,
        context: Context,
        view: View,
    ) {
        // isSelected is read from the shared wrappers, so the result shows clicks made earlier on
        // other rows.
        val currentSelectedIndex = currentList.indexOfFirst { it.isSelected }

        // Clicking the row that is already selected does nothing, so a selection can never be
        // cleared by clicking it again.
        if (currentSelectedIndex == position) return

        // For example, if row 2 is selected and row 4 is clicked, row 2 is cleared and bound
        // again, and then row 4 becomes selected below. An index of -1 means no row was selected,
        // so nothing is cleared.
        if (currentSelectedIndex >= 0) {
            currentList[currentSelectedIndex].isSelected = false
            notifyItemChanged(currentSelectedIndex)
        }

        // The early return above means the item is not selected here, so this toggle always sets
        // it to true.
        item.isSelected = !item.isSelected
        rbDocument.isChecked = item.isSelected

        // The stroke only shows selection in icon mode, which matches the choice made in
        // onBindViewHolder.
        if (!hasNationalId) {
            updateStrokeColor(item, documentLayoutView, context)
        }

        // The flag was changed in place, where DiffUtil cannot see it, so the row must be
        // refreshed by hand.
        notifyItemChanged(position)
        itemClickListener(getItem(position).document)
    }

    /**
     * Updates the stroke color of the document item.
     */
    private fun updateStrokeColor(
        item: DocumentWrapper,
        documentLayoutView: MaterialCardView,
        context: Context
    ) {
        // Selected rows use the tint color; all other rows use the divider color.
        documentLayoutView.strokeColor = if(item.isSelected) {
            appearanceManager.appearanceData.tintColor
        } else ContextCompat.getColor(context, ColorIds.metamap_divider_color)
    }
}
