/*
 * Runs the prefetch stage of a verification: on creation it applies the configured language and,
 * unless saved state already has prefetch data, asks the repository for flow data on its own
 * single thread. A Success result stores the session id and prefetched data in the shared
 * PrefetchDataHolder, saves them into the SavedStateHandle, then connects the socket and collects
 * its verification states. A Ready state fills the holder, prefetches web step images, saves
 * verification data and moves the exposed state to Loading. When cleared, the socket and holder
 * are reset unless Loading was reached.
 */
package com.bravirex.sdk_components.feature.prefetch

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.common.models.clean.VerificationState
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.feature_data.prefetch.data.repo.DataPrefetchRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import app.util.repo.BiometricRuntimeRepository
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.locale.DeviceSignalsCollector
import app.locale.LocaleManager
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataSaveStateHandler
import app.prefetch.state.PrefetchState

internal class DataPrefetchVm(
    private val savedStateHandle: SavedStateHandle,
    private val socketManager: SocketManager,
    private val dataPrefetchRepo: DataPrefetchRepo,
    private val biometricRuntimeRepo: BiometricRuntimeRepository,
    private val prefetchDataSaveStateHandler: PrefetchDataSaveStateHandler,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val signalsManager: DeviceSignalsCollector,
    private val drawablePrefetchUtil: DrawablePrefetchUtil,
) : ViewModel(), SdkKoinComponent {

    /**
     * These navigation arguments are read lazily from the SavedStateHandle, and each is null when
     * its key was not supplied.
     */
    private val metadataProxy by lazy {
        savedStateHandle.get<MetadataProxy>("ARG_METADATA")
    }
    private val clientId by lazy {
        savedStateHandle.get<String>("ARG_CLIENT_ID")
    }

    private val flowId by lazy {
        savedStateHandle.get<String>("ARG_FLOW_ID")
    }

    private val configurationId by lazy {
        savedStateHandle.get<String>("ARG_CONFIGURATION_ID")
    }

    private val encryptionConfigurationId by lazy {
        savedStateHandle.get<String>("ARG_ENCRYPTION_CONFIGURATION_ID")
    }

    /**
     * The first access pushes the metadata into the holder before its config is read. The init
     * block makes that first access.
     */
    val config: Config? by lazy {
        prefetchDataHolder.setMetadata(metadataProxy?.metadata)
        prefetchDataHolder.config
    }

    private val stateFlow = MutableStateFlow<PrefetchState>(PrefetchState.Idle)
    /**
     * This is a dedicated thread for the request and the socket collection. It is not released
     * with viewModelScope, so onCleared must close it.
     */
    private val requestHandlerDispatcher = newSingleThreadContext("RequestHandler")

    private var loadJob: Job? = null

    val state: StateFlow<PrefetchState>
        get() = stateFlow

    init {
        // Apply the language from the configuration
        config?.language?.let { language ->
            LocaleManager.instance.saveLanguage(language.code)
        }
        if (savedStateHandle.contains("ARG_DATA_PREFETCH")) {
            // Prefetch data was already received
            stateFlow.value = PrefetchState.Idle
        } else {
            // Otherwise, request them
            loadFlowData()
        }
    }

    /** Request flow data. */
    fun loadFlowData() {
        // Cancelling the earlier job stops its request or socket collection, so repeated calls
        // never run two loaders at once.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(requestHandlerDispatcher) {
            // Resetting to Idle lets a retry after a Failure start from the same state as the
            // first load.
            if (stateFlow.value !is PrefetchState.Idle) {
                stateFlow.value = PrefetchState.Idle
            }

            val flowData = dataPrefetchRepo.getPrefetchData(
                clientId = clientId,
                flowId = flowId,
                metadata = metadataProxy,
                config = config,
                configurationId = configurationId,
                encryptionConfigurationId = encryptionConfigurationId,
            )
            // Every result, failure included, is published before any follow-up work.
            stateFlow.value = flowData

            // Only a Success goes on to the socket stage, and this launch then stays suspended in
            // that stage's collection.
            if (flowData is PrefetchState.Success) {
                biometricRuntimeRepo.setSessionId(flowData.sessionId)
                prefetchDataHolder.setPrefetchData(flowData.prefetchedData)
                loadVerificationFlow()
            }
        }
    }

    /** Connects the socket and updates the state from the verification it reports. */
    private suspend fun loadVerificationFlow() {
        // Saving before connecting keeps the prefetched data in saved state even if the socket
        // never reports Ready.
        prefetchDataSaveStateHandler.savePrefetchData(prefetchDataHolder, savedStateHandle)
        socketManager.connect()
        // The device signals use whatever verification id the holder has at connect time, which
        // may precede the id set on Ready.
        socketManager.onConnected {
            val data = prefetchDataHolder.verificationId
            val deviceSignals = signalsManager.collectSignals(data)
            socketManager.trackEvent(
                event = deviceSignals.name,
                analyticsData = deviceSignals.data
            )
        }
        // A join failure or a parse error replaces the state with a Failure, ending the flow for
        // the UI state.
        socketManager.onJoinFailed {
            stateFlow.value = PrefetchState.Failure(MediaVerificationError.SOCKET_ERROR)
        }
        socketManager.setOnParseError {
            stateFlow.value = PrefetchState.Failure(MediaVerificationError.JSON_PARSE_EXCEPTION)
        }

        // The collection keeps the launched job alive while the socket flow emits. An Error is
        // only stored in the holder and leaves the state unchanged.
        socketManager.stateFlow.collect { response ->
            when (response) {
                is VerificationState.Ready -> {
                    // The holder is filled first, because the image prefetch reads
                    // verificationFlow from it.
                    prefetchDataHolder.setVerificationFlow(response.verificationFlow)
                    prefetchDataHolder.inputs = response.inputs
                    prefetchDataHolder.setIdentityId(response.identityId)
                    prefetchDataHolder.setVerificationId(response.verificationId)
                    fetchAndHoldWebContainerImages()
                    response.sdkConfig?.let { config ->
                        prefetchDataHolder.setSdkConfig(config)
                    }
                    prefetchDataSaveStateHandler.saveVerificationData(prefetchDataHolder, savedStateHandle)
                    // Loading is set last, after saving, so onCleared spares the socket and holder
                    // only once the verification data is stored.
                    stateFlow.value = PrefetchState.Loading
                }
                is VerificationState.Error -> prefetchDataHolder.setSocketError(response.error)
                else -> Unit
            }
        }
    }

    private suspend fun fetchAndHoldWebContainerImages() {
        // Only web steps are scanned, and steps without an imageUrl are skipped. Each download
        // runs in turn on the calling coroutine.
        val webSteps = prefetchDataHolder.verificationFlow.steps
            .filterIsInstance<WebVerificationStep>()
        webSteps.forEach { step -> step.imageUrl?.let { drawablePrefetchUtil.prefetchDrawable(it) } }
    }

    override fun onCleared() {
        // In the Loading state the socket stays connected and the holder keeps its data. In any
        // other state both are reset.
        if (stateFlow.value !is PrefetchState.Loading) {
            socketManager.disconnect()
            prefetchDataHolder.clear()
        }
        // The thread is closed after the teardown.
        requestHandlerDispatcher.close()
        super.onCleared()
    }
}
