package com.bravirex.sdk_components.feature.iprestrictions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.iprestrictions.data.remote.ConnectionApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.verification.mapping.restriction.RestrictionErrorMapper

internal class VpnDetectedVM(
    private val netManager: NetManager,
    private val connectionApi: ConnectionApi,
    private val prefetchDataHolder: PrefetchDataHolder,
) : ViewModel() {

    private val error = VerificationError(
        MediaVerificationError.CONNECTION_DATA_VPN_DETECTED,
        ErrorDetails.RestrictionErrorDetails(false, 3)
    )

    sealed class State {
        object Loading : State()
        data class Loaded(val error: VerificationError?) : State()
    }

    /**
     * The screen opens already showing the VPN error, before any retry has run.
     */
    private val _stateFlow = MutableStateFlow<State>(
        State.Loaded(error)
    )
    val stateFlow: StateFlow<State> get() = _stateFlow

    fun tryAgain() {
        // Set before launching so the UI shows progress while the request is in flight.
        _stateFlow.value = State.Loading
        viewModelScope.launch {
            val result = netManager.processVerification(
                VerificationType.CONNECTION_DATA,
                RestrictionErrorMapper()
            ) {
                // The retry re-sends the connection check for the same prefetched verification id.
                connectionApi.connect(prefetchDataHolder.prefetchData.id)
            }
            // An OTHER error does not block the user, so it is shown as no error
            if (result.error?.mediaVerificationError == MediaVerificationError.OTHER) {
                _stateFlow.value = State.Loaded(null)
            } else {
                _stateFlow.value = State.Loaded(result.error)
            }
        }
    }
}
