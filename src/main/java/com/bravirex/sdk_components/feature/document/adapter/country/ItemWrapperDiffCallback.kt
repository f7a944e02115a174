/*
 * Diffs picker rows for ListAdapter; because no two rows ever match as the same item, each
 * submitted list replaces every row.
 */
package com.bravirex.sdk_components.feature.document.adapter.country

import androidx.recyclerview.widget.DiffUtil

class ItemWrapperDiffCallback<T> : DiffUtil.ItemCallback<ItemWrapper<T>>() {

    override fun areItemsTheSame(oldItem: ItemWrapper<T>, newItem: ItemWrapper<T>) = false

    override fun areContentsTheSame(oldItem: ItemWrapper<T>, newItem: ItemWrapper<T>) =
        oldItem == newItem
}
