/*
 * Fetches the data a verification flow needs before its screens start. It first requests an auth
 * token, then a verification, and publishes loading, success or error through a StateFlow. A
 * successful result is stored in the SavedStateHandle under ARG_DATA_PREFETCH, so a recreated view
 * model restores it without repeating either request. The requests run on a dedicated single
 * thread, which is closed when the view model is cleared.
 */
package com.obtafen.mati_sdk.ui.data_prefetch

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.obtafen.mati_sdk.Metadata
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.network.InitializationRepository
import com.obtafen.mati_sdk.server.RequestManager
import com.obtafen.mati_sdk.ui.data_prefetch.model.AccessData
import com.obtafen.mati_sdk.ui.data_prefetch.model.PrefetchedData
import com.obtafen.mati_sdk.ui.utils.LocaleManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

const val ARG_DATA_PREFETCH = "ARG_DATA_PREFETCH"

internal class DataPrefetchVm(
    application: Application,
    private val clientId: String,
    private val flowId: String?,
    private val metadata: Metadata?,
    private val savedState: SavedStateHandle
) : AndroidViewModel(application) {

    private val config = metadata?.config
    /**
     * A null metadata or config gives RequestManager a null env.
     */
    private val repository: InitializationRepository = InitializationRepository(RequestManager(config?.env))

    sealed class State {
        object LoadingState : State()
        data class SuccessState(val data: PrefetchedData) : State()
        data class ErrorState(val errorCode: Int) : State()
    }

    /**
     * Starts as LoadingState, so collectors see loading before the first request finishes.
     */
    private val _state = MutableStateFlow<State>(State.LoadingState)

    val state: StateFlow<State>
        get() = _state

    @Suppress("EXPERIMENTAL_API_USAGE")
    private val flowLoadingContext = newSingleThreadContext("RequestHandler")

    override fun onCleared() {
        super.onCleared()
        // newSingleThreadContext owns a thread, and closing it here releases that thread with the
        // view model.
        flowLoadingContext.close()
    }

    init {
        if (config?.fixedLanguage != null)
            LocaleManager.persistLanguage(application, config.fixedLanguage)

        // Saved data takes precedence, so a restored instance shows success at once and makes no
        // network calls.
        if (savedState.contains(ARG_DATA_PREFETCH))
            _state.value = State.SuccessState(savedState.get<PrefetchedData>(ARG_DATA_PREFETCH)!!)
        else loadFlowData()
    }

    /**
     * Can be called again, for example to retry; an earlier error or success is reset to loading
     * before the requests run.
     */
    fun loadFlowData() {
        viewModelScope.launch(flowLoadingContext) {
            if (_state.value !is State.LoadingState) _state.value = State.LoadingState
            _state.value = createAuthTokenIfNeeded()
        }
    }

    /**
     * The error code means different things by step: on token failure it is a string resource id,
     * and on verification failure it is the server response code.
     */
    internal suspend fun createAuthTokenIfNeeded(): State {
        val result = repository.createAuthToken(clientId, flowId)
        return if (result.isSuccess) {
            createVerificationIfNeeded(AccessData(result.accessToken, result.idToken))
        } else {
            State.ErrorState(R.string.label_something_went_wrong)
        }
    }

    internal suspend fun createVerificationIfNeeded(accessData: AccessData): State =
        (repository.createVerification(accessData.accessToken, flowId, metadata)).let {
            if (it.isSuccess) {
                val prefetchedData =
                    PrefetchedData(clientId, accessData, it.id, metadata, config, it.voiceDataText)
                // Saved before success is returned, so a restored instance finds it in the init
                // block.
                savedState[ARG_DATA_PREFETCH] = prefetchedData
                State.SuccessState(prefetchedData)
            } else {
                State.ErrorState((it.responseCode))
            }
        }
}
