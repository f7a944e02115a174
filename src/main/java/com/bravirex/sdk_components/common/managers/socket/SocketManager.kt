package com.bravirex.sdk_components.common.managers.socket

import android.app.Application
import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.process.ProcessAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.process.ProcessStoppedEvent
import com.bravirex.sdk_components.common.managers.reusage.ReUsageManager
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.VerificationState
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.socket.response.countries.CountryResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.JoinRoomResponse
import com.bravirex.sdk_components.common.models.socket.response.reusage.ReusageDataResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationResultResponse
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter
import org.koin.core.component.inject
import io.socket.client.Manager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.logging.Log2
import sdk.shared.core.common.managers.merlin.MerlinManager
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import sdk.shared.core.common.managers.prs.PrsManager
import app.mapper.toAppearanceData
import app.mapper.toCountries
import app.mapper.toInputs
import app.mapper.toProducts
import app.mapper.toReusageData
import app.mapper.toSdkConfig
import app.mapper.toVerificationFlow
import app.mapper.toVerificationResult
import app.mapper.toWebContainerConfigs
import sdk.shared.core.common.util.events.PendingEvents
import sdk.shared.core.common.util.events.VerificationStateValue
import java.net.URI

/**
 * The SocketManager class manages the connection and communication with a WebSocket server.
 * It implements the KoinComponent interface for dependency injection.
 *
 * @param prefetchDataHolder The PrefetchDataHolder instance used to access prefetched data.
 * @param merlinManager The MerlinManager instance used for managing verification steps.
 * @param prsManager The PrsManager instance used for building product steps.
 * @param reUsageManager The ReUsageManager instance used for checking verification reusage.
 * @param jsonBuilder The Json instance used for serializing and deserializing JSON.
 * @param application The Application instance used for getting application resources.
 */
internal class SocketManager(
    private val prefetchDataHolder: PrefetchDataHolder,
    private val merlinManager: MerlinManager,
    private val prsManager: PrsManager,
    private val reUsageManager: ReUsageManager,
    private val jsonBuilder: Json,
    private val application: Application,
) : SdkKoinComponent {
    /**
     * Each of these lazy values reads prefetched data on first access, so that data must be in
     * place before either socket is first touched.
     */
    private val prefetchedData by lazy { prefetchDataHolder.prefetchData }
    private val accessToken by lazy { prefetchedData.accessToken }
    private val verificationId by lazy { prefetchedData.verificationId }
    /**
     * A null or unhandled environment throws IllegalArgumentException here, and that happens when
     * either socket is first created.
     */
    private val socketUrl by lazy { environmentUrl(prefetchedData.config?.environment()) }
    private val stateFlowSource = MutableStateFlow<VerificationState>(VerificationState.Idle)

    private val pendingEvents = PendingEvents<JSONObject>()
    private val crashReporter: CrashReporter by inject()

    /**
     * This starts as a no-op, so a parse error before setOnParseError is called is still reported
     * and tracked. disconnect() sets it to null, after which parse errors invoke no callback.
     */
    private var jsonParseExceptionBody: (() -> Unit)? = {}
    /**
     * With no replay and one extra slot that drops the oldest value, tryEmit never fails. An error
     * emitted while nothing is collecting is not kept for later collectors.
     */
    val errorFlow: MutableSharedFlow<VerificationErrorResponse> = MutableSharedFlow(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Represents a flow of input data.
     *
     * @property inputsFlow A mutable state flow that holds a list of input items.
     */
    val inputsFlow = MutableStateFlow<List<Input>?>(null)

    val actionFlow: StateFlow<VerificationStateValue?> = MutableStateFlow(null)

    /**
     * Represents a flow of verification states.
     *
     * @property stateFlow The flow property of type StateFlow<VerificationState>. It represents the current state of the verification process.
     */
    val stateFlow = stateFlowSource as StateFlow<VerificationState>

    /**
     * The `flowSocket` variable represents the WebSocket connection used for flow communication.
     * It is lazily initialized.
     */
    private val flowSocket by lazy {
        // Both sockets build their own Manager, so flow traffic and stats traffic use two separate
        // connections to the same URL.
        val socketManager = Manager(
            URI(socketUrl),
            Manager.Options().apply {
                path = "/ws/socket.io"
                secure = true
                query = "token=${accessToken}"
                policyPort = 843
                // Only the websocket transport is listed, so there is no polling fallback.
                transports = arrayOf<String>("websocket")
                reconnection = true
            }
        )
        socketManager.socket("/verification-flow")
    }

    /**
     * A socket used for sending and receiving events.
     */
    private val eventSocket by lazy {
        val socketManager = Manager(
            URI(socketUrl),
            Manager.Options().apply {
                path = "/ws/socket.io"
                secure = true
                query = "token=${accessToken}"
                policyPort = 843
                transports = arrayOf<String>("websocket")
                reconnection = true
            }
        )
        socketManager.socket("/sdk-stats")
    }

    /**
     * Registers a listener for when the join room operation fails.
     *
     * @param body The code block to be executed when the join room operation fails.
     */
    fun onJoinFailed(body: () -> Unit) {
        // Any one of these events runs body and then disconnects. disconnect() clears every
        // listener, including these, unless data was never prefetched.
        arrayOf("error", "connect_timeout", "joinRoom.failed").forEach {
            flowSocket.on(it) {
                body.invoke()
                disconnect()
            }
        }
    }

    /**
     * Executes the provided body once the event socket is connected.
     *
     * @param body The code to be executed once the event socket is connected.
     */
    fun onConnected(body: () -> Unit) {
        // This listens on the event socket, not the flow socket. With reconnection on, it fires
        // again after every reconnect.
        eventSocket.on("connect") {
            body.invoke()
        }
    }

    /**
     * Sets the callback function to be invoked when a parsing error occurs.
     *
     * @param body The callback function to be invoked.
     */
    fun setOnParseError(body: () -> Unit) {
        jsonParseExceptionBody = body
    }

    /**
     * Connects to the server and sets up event listeners for different events.
     * Opens the event socket and flow socket after setting up the listeners.
     */
    fun connect() {
        // All listeners are registered before the sockets connect at the end of this method, so
        // early events are not missed.
        flowSocket.on("joinRoom.completed") { data ->
            data.firstOrNull()?.let { eventData ->
                "SocketManager joinRoom.completed ${(eventData as JSONObject).toString(2)}".let { Log2.info(it) }

                // Only SerializationException is caught. If "data" is missing, the !! throws
                // NullPointerException, which this catch does not handle.
                try {
                    val jsonElement =
                        jsonBuilder.parseToJsonElement(eventData.optJSONObject("data")!!.toString())
                    val response = jsonBuilder.decodeFromJsonElement<JoinRoomResponse>(jsonElement)

                    val sdkConfig = response.sdkConfig?.toSdkConfig()
                    val products = response.products?.toProducts()
                    val webContainerConfigs = response.webContainerConfigs.toWebContainerConfigs()
                    val inputs = response.inputs?.toInputs(jsonBuilder)
                    val appearanceData =
                        response.verificationFlow.toAppearanceData(application = application)
                    val verificationFlow = response.verificationFlow.toVerificationFlow(
                        jsonBuilder,
                        appearanceData
                    )

                    // This copy of the inputs is what Ready and inputsFlow receive, after
                    // product-owned ids are removed below.
                    var stepsList = inputs.orEmpty().toMutableList()

                    // buildSteps sees the inputs before the product ids are removed from them.
                    var prsSteps = prsManager.buildSteps(products, stepsList)

                    val prsIds = prsManager.extractIds(products)

                    // Flow steps whose id belongs to a product are replaced by the product-built
                    // steps, which are appended at the end. For example, flow steps [a, p, b] with
                    // product id p become [a, b, p'].
                    var steps = verificationFlow.steps.toMutableList()
                    steps.removeAll { prsIds.contains(it.id) }
                    steps.addAll(prsSteps)

                    stepsList.removeAll { prsIds.contains(it.id) }

                    steps = merlinManager.mergeSteps(
                        steps,
                        stepsList,
                        webContainerConfigs
                    ).toMutableList()

                    // The reusage check applies only to the merged flow steps. stepsList passes to
                    // Ready unchanged.
                    val checkedSteps = reUsageManager.checkReusage(steps)
                    val updatedFlow = verificationFlow.copy(steps = checkedSteps)

                    stateFlowSource.value = VerificationState.Ready(
                        stepsList,
                        updatedFlow,
                        webContainerConfigs,
                        sdkConfig,
                    )
                    // inputsFlow is updated after stateFlow, so a collector of stateFlow may
                    // briefly see stale inputs.
                    inputsFlow.value = stepsList
                } catch (e: SerializationException) {
                    AnalyticsTracking.track(
                        ProcessAnalyticsEvent(
                            process = ProcessStoppedEvent(),
                            failureMessage = "SerializationException caught on Socket.JoinRoomCompleted"
                        )
                    )
                    crashReporter.report(Thread.currentThread(), e)
                    jsonParseExceptionBody?.invoke()
                }
            }
        }

        flowSocket.on("verification.input.processed") { data ->
            data.firstOrNull()?.let { eventData ->
                "SocketManager verification.input.processed}  ${(eventData as JSONObject).toString(2)}".let { Log2.info(it) }

                // This handler has no catch, so a decoding failure escapes the listener without
                // calling jsonParseExceptionBody.
                val jsonElement = jsonBuilder.parseToJsonElement(eventData.toString())
                val response =
                    jsonBuilder.decodeFromJsonElement<VerificationResultResponse>(jsonElement)
                val result = response.toVerificationResult(jsonBuilder)

                // The state and the error are published only from inside the callback. The same
                // payload is decoded twice, once as a result and once as an error response.
                reUsageManager.checkVerification(verificationId = result.data?.id) {
                    stateFlowSource.value = VerificationState.Result(result)
                    val errorResponse =
                        jsonBuilder.decodeFromJsonElement<VerificationErrorResponse>(jsonElement.jsonObject)
                    errorFlow.tryEmit(errorResponse)
                }
            }
        }

        // joinRoom is sent on every connect, so the room is rejoined after each reconnect.
        flowSocket.on("connect") {
            flowSocket.emit("joinRoom", JSONObject().apply {
                put("room", verificationId)
            })
        }

        flowSocket.on("countries.list") { data ->
            data.firstOrNull()?.let { eventData ->
                "SocketManager countries.list ${(eventData as JSONObject).toString(2)}".let { Log2.info(it) }

                // getJSONArray throws JSONException when "data" is absent or is not an array.
                val jsonElement = jsonBuilder.parseToJsonElement(eventData.getJSONArray("data").toString())
                val response = jsonBuilder.decodeFromJsonElement<List<CountryResponse>>(jsonElement)

                val countries = response.toCountries()

                stateFlowSource.value = VerificationState.Countries(countries)
            }
        }

        // Events are ignored once the prefetched reusage data has been found, so a profile from
        // the socket never replaces it.
        flowSocket.on("verification.reusage.profile") { data ->
            data.firstOrNull()?.let { eventData ->
                if (prefetchDataHolder.reusageData?.found == true) return@on
                "SocketManager verification.reusage.profile}  ${(eventData as JSONObject).toString(2)}".let { Log2.info(it) }

                val jsonElement = jsonBuilder.parseToJsonElement(eventData.toString())
                val response =
                    jsonBuilder.decodeFromJsonElement<ReusageDataResponse>(jsonElement)
                val reusageData = response.toReusageData(jsonBuilder)
                reUsageManager.setReusageData(reusageData)
            }
        }

        // Events queued before the event socket connected are sent in order once it connects.
        onConnected {
            drainPendingEvents()
        }

        // The event socket connects first, so analytics can drain while the flow room is being
        // joined.
        eventSocket.connect()
        flowSocket.connect()
    }

    /**
     * Indicates whether the connection is currently established.
     *
     * @return `true` if the flow socket and event socket are both connected, `false` otherwise.
     */
    fun isConnected() = flowSocket.connected() && eventSocket.connected()

    /**
     * Disconnects the Socket connection and clears the listeners.
     * If data from the prefetchDataHolder is not prefetched, this method does nothing.
     */
    fun disconnect() {
        // Without prefetched data, touching the lazy sockets would try to build them, so nothing
        // is done.
        if (!prefetchDataHolder.isPrefetched()) return

        flowSocket.disconnect()
        // off() removes every listener. connect() and onJoinFailed must be called again to handle
        // events after a later reconnect.
        flowSocket.off()

        eventSocket.disconnect()
        eventSocket.off()

        jsonParseExceptionBody = null
    }

    /**
     * Tracks an event with the given [event] name and [analyticsData] payload.
     *
     * @param event The name of the event.
     * @param analyticsData The analytics data payload of the event.
     */
    @Synchronized
    fun trackEvent(event: String, analyticsData: JSONObject) {
        // Events are always enqueued first, so order is kept whether or not the socket is
        // connected right now.
        pendingEvents.enqueue(event, analyticsData)
        drainPendingEvents()
    }

    /**
     * Drains the pending events by dispatching them until there are no more events.
     * The method checks if the event socket is connected before dispatching events.
     */
    @Synchronized
    private fun drainPendingEvents() {
        // The loop stops as soon as the event socket drops. Anything left stays queued for the
        // next connect.
        while (!pendingEvents.isEmpty() && eventSocket.connected()) {
            // The head is removed only after emit returns, so an event whose dispatch throws stays
            // at the front of the queue.
            val pendingEvent = pendingEvents.peek()
            dispatchEvent(event = pendingEvent.name(), analyticsData = pendingEvent.payload())
            pendingEvents.remove()
        }
    }

    /**
     * Dispatches an event over the event socket.
     *
     * @param event The name of the event to dispatch.
     * @param analyticsData The analytics data associated with the event.
     */
    private fun dispatchEvent(event: String, analyticsData: JSONObject) {
        // Config is read for each event, so debug logging follows the current config rather than
        // the one at connect time.
        val config = prefetchDataHolder.config
        if (config?.debug == true) {
            "SocketManager $event ${analyticsData.toString(2)}".let { Log2.info(it) }
        }

        eventSocket.emit(event, analyticsData)
    }

    /**
     * Returns the WebSocket URL for the given environment.
     *
     * @param environment The environment for which the WebSocket URL should be returned.
     * @return The WebSocket URL for the given environment.
     * @throws IllegalArgumentException if an unhandled environment is provided.
     */
    private fun environmentUrl(environment: Environment?) =
        when (environment) {
            is Environment.Staging -> "wss://api.stage.verify.example"
            is Environment.Production -> "wss://api.verify.example"
            is Environment.Devel -> "wss://api.${environment.name}.verify-dev.example"
            else -> throw IllegalArgumentException("Unhandled environment")
        }
}
