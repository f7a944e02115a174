/*
 * Shows a RecyclerView list of picker rows, where each row is either a selectable item or a
 * section header, colored from AppearanceManager. Lists arrive through submitList, which
 * ListAdapter diffs; once a list is committed the adapter copies it into its own items list, and
 * onBindViewHolder reads rows from that copy by position. Header rows have a null wrappedItem and
 * pick their label from the title string, while item rows show the item's toString. Clicking an
 * item row passes the unwrapped item to the callback set with setOnItemClickListener.
 */
package com.bravirex.sdk_components.feature.document.adapter.country

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.CountryPickItemBinding
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager

class ItemPickAdapter<T>(
    private val appearanceManager: AppearanceManager,
) : ListAdapter<ItemWrapper<T>, ItemPickAdapter.ViewHolder>(ItemWrapperDiffCallback()) {
    /**
     * Binding reads rows from this copy, which is replaced when each submitted list is committed.
     */
    private val items: MutableList<ItemWrapper<T>> = mutableListOf()
    private lateinit var binding: CountryPickItemBinding
    /**
     * Defaults to a no-op, so clicks before setOnItemClickListener is called do nothing.
     */
    private var onItemClick: (T) -> Unit = {}

    private fun handleItemClick(item: ItemWrapper<T>, adapter: ItemPickAdapter<T>, view: View) {
        val clickedItem = item.wrappedItem
        // Header rows carry no item, so a click on them never reaches the callback.
        clickedItem?.let {
            adapter.onItemClick.invoke(it)
        }
    }

    override fun submitList(list: List<ItemWrapper<T>>?) {
        // Replaced once the list is committed, so a null list leaves no rows to bind.
        super.submitList(list) {
            items.clear()
            list?.let { items.addAll(it) }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The copy is filled only in the commit callback, so a position past its end binds nothing
        // and a recycled holder keeps whatever it showed before.
        val item = items.getOrNull(position) ?: return
        val binding = holder.binding
        val wrappedItem = item.wrappedItem
        val titleType = item.title
        val appearanceData = appearanceManager.appearanceData
        val updatedViews =
            arrayOf<View>(binding.itemText, binding.title)
        // Both text views get the shared appearance first; the explicit text and title colors are
        // set after it further down.
        updatedViews.forEach(
            appearanceManager::applyAppearance
        )
        binding.apply {
            divider.setBackgroundColor(appearanceData.textColor)

            // A row is a header exactly when wrappedItem is null; each branch shows one text view
            // and hides the other.
            wrappedItem?.run {
                itemText.visibility = View.VISIBLE
                title.visibility = View.GONE
            } ?: run {
                itemText.visibility = View.GONE
                title.visibility = View.VISIBLE
            }

            // The divider sits under the "all" header only when a suggested section precedes it
            val shouldDisplayDivider: Boolean = run {
                // Example: for rows [suggested header, item, all header, item], binding the all
                // header finds a suggested title, so the divider shows; with no suggested header
                // it stays hidden. The any scan walks the whole list on each such bind.
                if (wrappedItem != null || titleType != "title_type_all") return@run false
                items.any { it.title == "title_type_suggested" }
            }

            divider.visibility = if (shouldDisplayDivider) View.VISIBLE else View.GONE
            // On header rows this is the text "null", but itemText is hidden there.
            itemText.text = wrappedItem.toString()
            itemText.setTextColor(appearanceData.textColor)
            title.setTextColor(appearanceData.titleColor)
            // Any title other than "title_type_all", including null on item rows, gets the
            // suggested countries label.
            title.text = holder.itemView.context.getString(if (titleType == "title_type_all") {
                StringResourceIds.metamap_label_allCountries
            } else {
                StringResourceIds.metamap_label_suggested_countries
            })

            // Reset on every bind, so a recycled holder's click always refers to the row it
            // currently shows.
            holder.itemView.setOnClickListener { handleItemClick(item, this@ItemPickAdapter, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding = CountryPickItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun setOnItemClickListener(body: (T) -> Unit) {
        onItemClick = body
    }

    class ViewHolder(val binding: CountryPickItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object
}
