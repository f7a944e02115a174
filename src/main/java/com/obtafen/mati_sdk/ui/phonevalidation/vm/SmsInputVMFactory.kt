/*
 * Supplies ViewModelProvider with an SmsCodeInputVM built from the requestKit, phone digits and
 * country captured at construction; create ignores modelClass and casts the result unchecked.
 */
package com.obtafen.mati_sdk.ui.phonevalidation.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.server.RequestKit

internal class SmsInputVMFactory(
    private val requestKit: RequestKit,
    private val phoneDigits: String,
    private val selectedCountry: Country
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SmsCodeInputVM(requestKit, phoneDigits, selectedCountry) as T
    }
}
