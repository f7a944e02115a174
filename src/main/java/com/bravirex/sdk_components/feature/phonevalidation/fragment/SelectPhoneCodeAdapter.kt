/*
 * Backs a searchable country list. A query LiveData feeds a mediator that reposts the filtered
 * countries, and each new value triggers a full rebind on the given lifecycle owner. Tapping a row
 * records its code as the selection and posts that country to selectedPhoneCode.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SearchView
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.sdk_components.common.models.clean.Country

internal class SelectPhoneCodeAdapter(
    val lifecycleOwner: LifecycleOwner,
    val allCountries: List<Country>,
    var selectedLanguageId: String,
    private val textColor: Int
): RecyclerView.Adapter<CountryViewHolder>(), SearchView.OnQueryTextListener {

    val selectedPhoneCode = MutableLiveData<Country>()

    val query = MutableLiveData<String>()

    /**
     * Starts with every country. Because postValue is asynchronous, getItemCount reports 0 until
     * the first value is delivered.
     */
    val phones = MediatorLiveData<List<Country>>().apply {
        addSource(query) {
            postValue(filterPhones(allCountries, it))
        }
        observe(lifecycleOwner, Observer {
            notifyDataSetChanged()
        })
        postValue(allCountries)
    }

    @VisibleForTesting
    internal fun filterPhones(phones: List<Country>, query: String?) = if (query.isNullOrBlank()) phones
    else phones.filter {
        it.code.lowercase().startsWith(query.lowercase()) || it.name.lowercase().startsWith(query.lowercase())
    }

    override fun getItemCount(): Int = phones.value?.size ?: 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.metamap_item_phone_code, viewGroup, false)
        return CountryViewHolder(view, textColor)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        checkNotNull(phones.value?.get(position)).run {
            // A row is marked selected when its code equals selectedLanguageId, and a tap moves
            // that mark to the tapped row's code.
            holder.bind(this, selected = code == selectedLanguageId) {
                selectedLanguageId = code
                selectedPhoneCode.postValue(it)
            }
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean = true.also {
        // A null text becomes an empty query, which filterPhones treats as blank, so the full list
        // comes back.
        this.query.postValue(newText ?: "")
    }

    override fun onQueryTextSubmit(query: String?): Boolean = true
}
