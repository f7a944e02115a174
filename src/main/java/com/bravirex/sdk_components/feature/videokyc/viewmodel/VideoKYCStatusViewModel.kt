/*
 * Keeps a status value in a state flow that starts at IdleStatus and changes through updateState;
 * the public state is the same mutable flow, so callers can also set it directly.
 */
package com.bravirex.sdk_components.feature.videokyc.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class VideoKYCStatusViewModel : ViewModel() {

    sealed class StatusState {
        object IdleStatus : StatusState()
        object ProcessingStatus : StatusState()
        object CompletedStatus : StatusState()
    }

    private val mutableState = MutableStateFlow<StatusState>(StatusState.IdleStatus)
    val state: MutableStateFlow<StatusState> = mutableState

    fun updateState(state: StatusState) {
        this.mutableState.value = state
    }
}
