/*
 * Holds the state shared by a verification session: the inputs to complete, the prefetched data
 * and the flow, all taken from a prefetch holder that is restored from saved state at
 * construction. Construction also reports completion to analytics, installs a crash handler in the
 * production flavor and opens the socket if needed. Clearing removes the handler, disconnects the
 * socket and empties the holder. Two collectors follow the socket: a non-null action raises a
 * validation-error signal, and state updates either replace the whole input list or patch the
 * connection-data input with its result.
 */
package com.bravirex.sdk_components.featue_common.ui.verification

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataSaveStateHandler
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import com.bravirex.sdk_components.analytics.AnalyticsCallback
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.VerificationState
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.core.utils.FlavorProvider
import com.bravirex.sdk_components.core.utils.FlavorType
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter
import org.koin.core.component.inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class VerificationVm(
    private val analyticsRegistry: AnalyticsCallback,
    private val savedStateHandle: SavedStateHandle,
    private val prefetchDataSaveStateHandler: PrefetchDataSaveStateHandler,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val socketManager: SocketManager
) : ViewModel(), SdkKoinComponent {
    /**
     * Injected lazily, so the reporter is only resolved when the production flavor uses it.
     */
    private val crashReporter by inject<CrashReporter>()

    /**
     * Lazy, so it is seeded on first access, after initialize has restored the holder.
     */
    private val mutableInputsFlow: MutableStateFlow<List<Input>> by lazy {
        MutableStateFlow(prefetchDataHolder.inputs)
    }
    /**
     * No replay or buffer: with no subscriber an emitted value is dropped, and with subscribers
     * emit waits until each one has received it.
     */
    private val mutableAnalyticsValidationErrorFlow: MutableSharedFlow<Boolean> by lazy {
        MutableSharedFlow()
    }
    /**
     * A snapshot taken on first read, so it stays fixed while inputs changes.
     */
    val initialInputs: List<Input> by lazy { prefetchDataHolder.inputs }
    val inputs: StateFlow<List<Input>> get() = mutableInputsFlow
    val prefetchedData: PrefetchedData by lazy { prefetchDataHolder.prefetchData }
    /**
     * Read from the holder on every access, so unlike the lazy values it reflects later restores.
     */
    val verificationFlow: VerificationFlow get() = prefetchDataHolder.verificationFlow

    init {
        // Runs before the collectors start, so the holder is restored and the socket is connecting
        // before any socket state touches the inputs.
        initialize()
        viewModelScope.launch {
            // Only non-null values count as validation errors.
            socketManager.actionFlow.collect { error ->
                if (error != null) {
                    mutableAnalyticsValidationErrorFlow.emit(true)
                }
            }
        }
        viewModelScope.launch {
            socketManager.stateFlow.collect { verificationState ->
                if (verificationState is VerificationState.Result) {
                    val result = verificationState.result
                    val connectionId = VerificationType.CONNECTION_DATA.value
                    // Replace the connection-data input with the outcome reported by the socket
                    if (result.data?.id == connectionId) {
                        // A result with an error becomes an ERROR input whose required flag
                        // defaults to false when absent. Any other result becomes a SUCCESS input.
                        // The new input is built from just these values.
                        val input = if (result.error != null) {
                            Input(
                                id = connectionId,
                                status = InputStatus.ERROR,
                                error = InputError(
                                    message = result.error.message,
                                    required = result.required ?: false,
                                )
                            )
                        } else {
                            Input(
                                id = connectionId,
                                status = InputStatus.SUCCESS,
                            )
                        }
                        // Swaps only entries with the connection id and keeps the order, so [A,
                        // connection, B] becomes [A, new, B]. If no entry matches, the list is
                        // unchanged.
                        mutableInputsFlow.value = mutableInputsFlow.value.map {
                            if (it.id == connectionId) input
                            else it
                        }
                    }
                }
                // An Inputs state replaces the list outright, dropping any earlier patch.
                if (verificationState is VerificationState.Inputs) {
                    mutableInputsFlow.value = verificationState.inputs
                }
            }
        }
    }

    private fun initialize() {
        prefetchDataSaveStateHandler.restore(prefetchDataHolder, savedStateHandle)
        analyticsRegistry.onComplete()
        if (FlavorProvider.getFlavor() === FlavorType.PROD) {
            crashReporter.registerUncaughtExceptionHandler()
        }
        // Skipping connect when already connected avoids opening a second connection.
        if (!socketManager.isConnected()) {
            socketManager.connect()
        }
    }

    fun setCurrentScreen(screenName: String) {
        prefetchDataHolder.setCurrentScreen(screenName)
    }

    /**
     * Restores the holder only: the inputs flow and any lazy value already read keep their old
     * contents.
     */
    fun restorePrefetchData() {
        prefetchDataSaveStateHandler.restore(prefetchDataHolder, savedStateHandle)
    }

    override fun onCleared() {
        // Undoes initialize; the socket is disconnected before the holder is cleared, and super
        // runs last.
        if (FlavorProvider.getFlavor() === FlavorType.PROD) {
            crashReporter.unregisterUncaughtExceptionHandler()
        }
        socketManager.disconnect()
        prefetchDataHolder.clear()
        super.onCleared()
    }
}
