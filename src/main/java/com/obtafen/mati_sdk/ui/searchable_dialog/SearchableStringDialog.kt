/*
 * Shows a searchable list of plain strings and passes the tapped string to the parent fragment
 * when that fragment implements SearchableItem. The strings reach the dialog through the arguments
 * set in newInstance and are loaded in onCreateDialog before the base class reads them.
 */
package com.obtafen.mati_sdk.ui.searchable_dialog

import android.app.Dialog
import android.os.Bundle

class SearchableStringDialog : SearchableListDialog<String>() {
    interface SearchableItem {
        fun onSearchableItemClicked(item: String?)
    }

    private lateinit var items: ArrayList<String>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Has to come before super.onCreateDialog, which calls getTitles; this throws if no string
        // list was stored under ARG_ITEMS.
        items = requireArguments().getStringArrayList(ARG_ITEMS)!!
        return super.onCreateDialog(savedInstanceState)
    }

    override fun getTitles(): ArrayList<String> {
        return items
    }

    override fun getItem(position: Int): String {
        return items[position]
    }

    override fun onItemClicked(title: String) {
        val caller = parentFragment as? SearchableItem
        // The title is the item itself, so no lookup is needed; nothing is delivered when the
        // parent fragment is absent or does not implement SearchableItem.
        caller?.onSearchableItemClicked(title)
    }

    companion object {
        private const val ARG_ITEMS = "ARG_ITEMS"

        fun newInstance(items: ArrayList<String>): SearchableStringDialog {
            val dialog = SearchableStringDialog()
            val args = Bundle()
            args.putStringArrayList(ARG_ITEMS, items)
            dialog.arguments = args
            return dialog
        }
    }
}
