/*
 * Creates DataPrefetchVm with the SavedStateHandle that the saved-state factory provides for the
 * given registry owner. It passes along the client id, flow id and metadata it was built with, and
 * gives no default arguments.
 */
package com.obtafen.mati_sdk.ui.data_prefetch

import android.app.Application
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.obtafen.mati_sdk.Metadata

internal class DataPrefetchVmFactory(
    private val application: Application,
    private val clientId: String,
    private val flowId: String?,
    private val metadata: Metadata?,
    savedStateRegistryOwner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

    /**
     * The handle passed here is what lets DataPrefetchVm find earlier results under
     * ARG_DATA_PREFETCH.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T = DataPrefetchVm(application, clientId, flowId, metadata, handle) as T
}
