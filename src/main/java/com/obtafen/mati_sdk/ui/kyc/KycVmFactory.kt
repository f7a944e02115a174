/*
 * Gives the view model provider a KycVm built from the application and the prefetched data,
 * whatever class is requested; the cast is unchecked.
 */
package com.obtafen.mati_sdk.ui.kyc

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obtafen.mati_sdk.ui.data_prefetch.model.PrefetchedData

class KycVmFactory(private val application: Application, private val prefetchedData: PrefetchedData) :
    ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        KycVm(application = application, prefetchedData = prefetchedData) as T
}
