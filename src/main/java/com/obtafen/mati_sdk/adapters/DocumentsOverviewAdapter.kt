/*
 * Lays out verification steps, each a list of document types, as rows in a RecyclerView. setData
 * regroups the steps into rows and decides whether "and" divider rows sit between rows and whether
 * "or" labels sit between documents within a row. When dividers are on, the item count and view
 * type treat positions as alternating row, divider, row. onBindViewHolder then maps an adapter
 * position back to a row index. Each row has three document slots, and the divider row carries
 * only fixed text.
 */
package com.obtafen.mati_sdk.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.models.DocumentType

import kotlin.math.ceil
import kotlin.math.min

class DocumentsOverviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_DIVIDER = 2
    }

    class DocumentOverviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * There are three image and label slots plus two "or" labels, filled in layout order; slot
         * i shows document i, and "or" label i sits between documents i and i+1.
         */
        private val docsImages = mutableListOf<ImageView>()
        private val docsLabels = mutableListOf<TextView>()
        private val orLabels = mutableListOf<TextView>()

        init {
            docsImages += itemView.findViewById(R.id.image_1) as ImageView
            docsImages += itemView.findViewById(R.id.image_2) as ImageView
            docsImages += itemView.findViewById(R.id.image_3) as ImageView
            docsLabels += itemView.findViewById(R.id.label_1) as TextView
            docsLabels += itemView.findViewById(R.id.label_2) as TextView
            docsLabels += itemView.findViewById(R.id.label_3) as TextView
            orLabels += itemView.findViewById(R.id.label_or_1) as TextView
            orLabels += itemView.findViewById(R.id.label_or_2) as TextView
        }

        fun bind(documents: List<DocumentType>, showOrLabels: Boolean) {
            val documentsCount = documents.size
            // Everything is hidden first because holders are recycled, so a row once bound with
            // three documents would otherwise keep stale slots visible when rebound with fewer.
            docsImages.forEach { it.visibility = View.GONE }
            docsLabels.forEach { it.visibility = View.GONE }
            orLabels.forEach { it.visibility = View.GONE }
            for (i in 0 until documentsCount) {
                val document = documents[i]
                val image = docsImages[i]
                val label = docsLabels[i]
                image.visibility = View.VISIBLE
                image.setImageResource(document.imageRes)
                label.visibility = View.VISIBLE
                label.setText(document.titleRes)
                // No "or" label follows the last document, so a row of two documents shows only
                // orLabels[0].
                if (showOrLabels && i + 1 < documents.size) {
                    orLabels[i].visibility = View.VISIBLE
                    orLabels[i].text = itemView.context.getString(R.string.label_or)
                }
            }
        }

    }

    /**
     * The divider text does not depend on position, so it is set once when the holder is created.
     */
    class DocumentOverviewDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            val dividerText: TextView = itemView.findViewById(R.id.label_and)
            dividerText.text = itemView.context.getString(R.string.label_and)
        }

    }

    private var mShowDivider: Boolean = false
    private var mShowOrLabels: Boolean = false

    private var mVerificationSteps: MutableList<List<DocumentType>> = mutableListOf()

    /**
     * setData sets this to true when it splits a single step of four documents into two rows.
     */
    var isFourDocumentsInOneGroup = false
        private set

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_document_overview, viewGroup, false)
            holder = DocumentOverviewViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_document_overview_divider, viewGroup, false)
            holder = DocumentOverviewDividerViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, itemPosition: Int) {
        if (getItemViewType(itemPosition) != TYPE_ITEM) return
        // With dividers, rows sit at even positions, so subtracting the number of dividers before
        // a row gives its index; for example, position 4 becomes 4 - 2 = 2.
        val position = if (mShowDivider) itemPosition - itemPosition / 2 else itemPosition
        val holder = viewHolder as DocumentOverviewViewHolder
        holder.bind(mVerificationSteps[position], mShowOrLabels)
    }

    override fun getItemCount(): Int {
        // N rows need N - 1 dividers between them, so 3 rows give 5 items.
        return if (mShowDivider) mVerificationSteps.size * 2 - 1 else mVerificationSteps.size
    }

    override fun getItemViewType(position: Int): Int {
        // Odd positions are dividers only when dividers are on; otherwise every position is a row.
        return if (mShowDivider && position % 2 != 0) TYPE_DIVIDER else TYPE_ITEM
    }

    fun setData(verificationSteps: List<List<DocumentType>>) {
        val stepsCount = verificationSteps.size
        var totalDocuments = 0
        for (i in 0 until verificationSteps.size) {
            totalDocuments += verificationSteps[i].size
        }
        // Dividers need more than one step and at least one step that offers a choice. For
        // example, steps [[A, B], [C]] give a total of 3 documents against 2 steps, which turns on
        // both dividers and "or" labels.
        mShowDivider = totalDocuments > stepsCount && stepsCount > 1
        mShowOrLabels = totalDocuments > stepsCount
        mVerificationSteps.clear()

        if (stepsCount == 1 && totalDocuments == 4) {
            // One group of four documents is shown as two rows of two
            mVerificationSteps.add(0, verificationSteps[0].subList(0, 2))
            mVerificationSteps.add(1, verificationSteps[0].subList(2, 4))

            isFourDocumentsInOneGroup = true
            // The four documents appear without "or" labels, and dividers are already off because
            // there is only one step.
            mShowOrLabels = false

        } else if (stepsCount == totalDocuments) {

            // Every step has a single document: put two steps per row
            for (i in 0 until ceil(totalDocuments / 2.0).toInt()) {
                val steps = mutableListOf<DocumentType>()
                // Row i takes steps 2i and 2i+1, capped at the step count. Steps [A], [B], [C]
                // give ceil(3/2) = 2 rows, [A, B] and [C], with no dividers or "or" labels because
                // the total equals the step count.
                for (k in i * 2 until min((i + 1) * 2, stepsCount)) {
                    steps.addAll(verificationSteps[k])
                }
                mVerificationSteps.add(i, steps)
            }

        } else {
            // In every other case each step becomes its own row, and the field is replaced by a
            // new mutable copy of the given list.
            mVerificationSteps = verificationSteps.toMutableList()
        }

        // The whole list is redrawn because the row count and every view type may have changed.
        notifyDataSetChanged()
    }

}
