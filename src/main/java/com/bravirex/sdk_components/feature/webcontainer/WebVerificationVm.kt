package com.bravirex.sdk_components.feature.webcontainer

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State of one web container step: the page loads until it posts its handshake, and its later
 * messages (through AndroidBridge and WebCallback) end the step.
 */
internal class WebVerificationVm(
    private val webVerificationStep: WebVerificationStep,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val urlResolver: UrlResolver
) : ViewModel() {

    sealed class State {
        object Loading : State()
        object PageLoaded : State()
        object Completed : State()
        object Close : State()
        object Back : State()
        object Error : State()
        object Timeout : State()
    }

    private val mutableState = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = mutableState

    private var timeoutJob: Job? = null

    /**
     * Starts a page load: Timeout follows unless the page's handshake arrives within
     * PAGE_LOAD_TIMEOUT_MS.
     */
    fun startLoading() {
        mutableState.value = State.Loading
        timeoutJob?.cancel()
        timeoutJob = viewModelScope.launch {
            delay(PAGE_LOAD_TIMEOUT_MS)
            mutableState.compareAndSet(State.Loading, State.Timeout)
        }
    }

    /**
     * The step's own url when it has one, otherwise the web verification host of the environment
     * with the step's config; both carry the verification and step ids.
     */
    fun buildUrl(): String {
        val base = webVerificationStep.url
            ?: "https://${urlResolver.resolve().webVerificationBaseUrl}/${webVerificationStep.configId ?: webVerificationStep.stepId}"
        return Uri.parse(base).buildUpon()
            .appendQueryParameter("verificationId", prefetchDataHolder.verificationId)
            .appendQueryParameter("stepId", webVerificationStep.stepId)
            .build()
            .toString()
    }

    private fun setState(newState: State) {
        timeoutJob?.cancel()
        mutableState.value = newState
    }

    /**
     * Receives the page's messages; AndroidBridge calls it off the main thread.
     */
    inner class WebCallback {
        fun onHandshake() = setState(State.PageLoaded)
        fun onClose() = setState(State.Close)
        fun onInterrupt() = setState(State.Completed)
        fun onError() = setState(State.Error)
        fun onSkip() = setState(State.Back)
    }

    companion object {
        private const val PAGE_LOAD_TIMEOUT_MS = 60_000L
    }
}
