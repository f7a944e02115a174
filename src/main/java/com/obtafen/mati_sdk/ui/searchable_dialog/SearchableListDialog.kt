/*
 * Base dialog fragment that shows a search box above a list of titles and narrows the list as the
 * user types. onCreateDialog inflates the layout, wires the search view and list in setData, then
 * wraps them in an AlertDialog with a title and an optional positive button. Subclasses supply the
 * titles through getTitles and handle a tap in onItemClicked. The title and button setters only
 * take effect if called before the dialog is created, since they are read only in onCreateDialog.
 */
package com.obtafen.mati_sdk.ui.searchable_dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView
import androidx.fragment.app.DialogFragment
import com.obtafen.mati_sdk.R

abstract class SearchableListDialog<T> : DialogFragment(), SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private var _listViewItems: ListView? = null
    private var _strTitle: String? = null
    private var _strPositiveButtonText: String? = null
    private var _onClickListener: DialogInterface.OnClickListener? = null
    private var _searchView: SearchView? = null
    private var _onSearchTextChanged: OnSearchTextChanged? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog!!
        val window = dialog.window!!
        // Asks for the keyboard to be shown with the dialog window; onCreateDialog sets the same
        // mode on the AlertDialog window as well.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.searchable_list_dialog, null)
        setData(view)

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        // The button is added only when its text was set; the listener may stay null, and the
        // button then just closes the dialog.
        _strPositiveButtonText?.let {
            builder.setPositiveButton(_strPositiveButtonText, _onClickListener)
        }
        builder.setTitle(_strTitle ?: "Select Item")
        val alertDialog = builder.create()
        val window = alertDialog.window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return alertDialog
    }

    fun setTitle(strTitle: String?) {
        _strTitle = strTitle
    }

    fun setPositiveButton(strPositiveButtonText: String?) {
        _strPositiveButtonText = strPositiveButtonText
    }

    fun setPositiveButton(strPositiveButtonText: String?, onClickListener: DialogInterface.OnClickListener?) {
        _strPositiveButtonText = strPositiveButtonText
        _onClickListener = onClickListener
    }

    fun setOnSearchTextChangedListener(onSearchTextChanged: OnSearchTextChanged?) {
        _onSearchTextChanged = onSearchTextChanged
    }

    /**
     * Runs inside onCreateDialog, so the host activity must be attached and the subclass must
     * already be able to answer getTitles.
     */
    private fun setData(rootView: View) {
        val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        _searchView = rootView.findViewById(R.id.search)
        _searchView!!.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
        _searchView!!.setIconifiedByDefault(false)
        _searchView!!.setOnQueryTextListener(this)
        _searchView!!.setOnCloseListener(this)
        // Drops focus from the search field and asks the input method to hide the keyboard for its
        // window.
        _searchView!!.clearFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(_searchView!!.windowToken, 0)
        _listViewItems = rootView.findViewById(R.id.listItems)
        val listAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, getTitles())
        _listViewItems!!.adapter = listAdapter
        _listViewItems!!.isTextFilterEnabled = true
        // The position refers to the adapter's current, possibly filtered list, so the title is
        // read from the adapter and passed on rather than the position; the dialog is dismissed
        // after the subclass has handled the tap.
        _listViewItems!!.onItemClickListener = OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val selectedItem = listAdapter.getItem(position)!!
            onItemClicked(selectedItem)
            dialog!!.dismiss()
        }
    }

    override fun onQueryTextSubmit(s: String): Boolean {
        _searchView!!.clearFocus()
        // Returning true marks the submit as handled, so the SearchView starts no search of its
        // own; the list is already filtered on every text change.
        return true
    }

    override fun onQueryTextChange(s: String): Boolean {
        val strNewText = s
        val adapter = _listViewItems!!.adapter as ArrayAdapter<*>
        // An empty query filters with null, which restores the full list; otherwise ArrayAdapter's
        // filter keeps entries whose text, or one of its words, starts with the query, ignoring
        // case.
        if (TextUtils.isEmpty(strNewText)) {
            adapter.filter.filter(null)
        } else {
            adapter.filter.filter(strNewText)
        }
        // ArrayAdapter filtering runs asynchronously, so the list may not be updated yet when this
        // listener hears the new text.
        if (_onSearchTextChanged != null) {
            (_onSearchTextChanged as OnSearchTextChanged).onSearchTextChanged(strNewText)
        }
        return true
    }

    /**
     * Returning false lets the SearchView carry out its default close behaviour.
     */
    override fun onClose(): Boolean {
        return false
    }

    interface OnSearchTextChanged {
        fun onSearchTextChanged(strText: String)
    }

    abstract fun getTitles(): List<String>

    abstract fun getItem(position: Int): T

    /**
     * Receives the title exactly as shown in the list; each subclass maps it back to its own item.
     */
    abstract fun onItemClicked(title: String)

}
