/*
 * Shows a searchable list of Country names and hands the tapped Country to the parent fragment
 * when that fragment implements SearchableItem. The countries travel in the fragment arguments
 * from newInstance and are read back in onCreateDialog before the base class builds the list.
 */
package com.obtafen.mati_sdk.ui.searchable_dialog

import android.app.Dialog
import android.os.Bundle
import com.obtafen.mati_sdk.models.Country

class SearchableCountryDialog : SearchableListDialog<Country>() {
    interface SearchableItem {
        fun onSearchableItemClicked(item: Country?)
    }

    private lateinit var items: ArrayList<Country>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before super.onCreateDialog, because the base class calls getTitles there and
        // so reads items; the double-bang throws if the dialog was not built through newInstance.
        items = requireArguments().getParcelableArrayList(ARG_ITEMS)!!
        return super.onCreateDialog(savedInstanceState)
    }

    override fun getTitles(): List<String> {
        return items.map { it.name }
    }

    override fun getItem(position: Int): Country {
        return items[position]
    }

    override fun onItemClicked(title: String) {
        val caller = parentFragment as? SearchableItem
        // Looks the Country up by name because the base class passes the tapped title, not a
        // position; if two countries share a name, the first one in items is delivered.
        caller?.onSearchableItemClicked(items.first { it.name == title })
    }

    companion object {
        private const val ARG_ITEMS = "ARG_ITEMS"

        fun newInstance(items: ArrayList<Country>): SearchableCountryDialog {
            val dialog = SearchableCountryDialog()
            val args = Bundle()
            args.putParcelableArrayList(ARG_ITEMS, items)
            dialog.arguments = args
            return dialog
        }
    }
}
