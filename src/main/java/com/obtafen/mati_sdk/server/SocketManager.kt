/*
 * Opens two socket.io connections to one server, one on the verification flow namespace and one on
 * the stats namespace, each passing the access token as a query parameter. connect attaches flow
 * event handlers, joins the verification's room once connected and republishes payloads through
 * state flows. emit sends on the flow socket, emitAnalytics on the stats socket, and disconnect
 * closes both and drops their listeners.
 */
package com.obtafen.mati_sdk.server

import io.socket.client.Manager
import io.socket.client.Socket
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI

class SocketManager(
    env: String?,
    val accessToken: String,
    val verificationId: String
) {
    /**
     * Initialized before both init blocks, since Kotlin runs initializers and init blocks in
     * declaration order.
     */
    private val socketUrl = constructSocketUrl(env)

    private val flowSocket: Socket
    private val eventSocket: Socket

    /**
     * Each socket gets its own Manager, so each has a separate connection, using websocket-only
     * transport with automatic reconnection.
     */
    init {
        val uri = URI(socketUrl)
        val options = Manager.Options().apply {
            path = "/ws/socket.io"
            secure = true
            query = "token=${accessToken}"
            policyPort = 843
            transports = arrayOf("websocket")
            reconnection = true
        }
        val manager = Manager(uri, options)
        flowSocket = manager.socket("/verification-flow")
    }

    init {
        val uri = URI(socketUrl)
        val options = Manager.Options().apply {
            path = "/ws/socket.io"
            secure = true
            query = "token=${accessToken}"
            policyPort = 843
            transports = arrayOf("websocket")
            reconnection = true
        }
        val manager = Manager(uri, options)
        eventSocket = manager.socket("/sdk-stats")
    }

    private val _verificationResult = MutableStateFlow<JSONObject?>(null)
    val verificationResult = _verificationResult

    private val _verificationHistory = MutableStateFlow<JSONArray?>(null)
    val verificationHistory = _verificationHistory

    /**
     * StateFlow keeps only the latest value, so a slow collector can miss events that arrive in
     * quick succession.
     */
    private val _liveEvents = MutableStateFlow<SocketEvent>(SocketEvent.DummySocketEvent)
    val liveEvents = _liveEvents

    fun connect() {
        // Handlers are attached before connect is called below so nothing from the first
        // connection is missed; each casts the first argument to JSONObject, which throws for any
        // other type.
        flowSocket.on(JOIN_ROOM_COMPLETED) {
            it.firstOrNull()?.let {
                val data = it as JSONObject
                _liveEvents.value = SocketEvent.RoomJoined(data)
                verificationHistory.value = data.optJSONObject("data")?.optJSONArray("inputs")
            }
        }
        flowSocket.on(VERIFICATION_PROCESSED) {
            it.firstOrNull()?.let {
                val data = it as JSONObject
                _liveEvents.value = SocketEvent.VerificationResultEvent(data)
                verificationResult.value = data
            }
        }
        // Runs on every connect, including automatic reconnects, so the socket rejoins the room
        // named by verificationId.
        flowSocket.on(Socket.EVENT_CONNECT) {
            flowSocket.emit(JOIN_ROOM, JSONObject().apply {
                put("room", verificationId)
            })
        }
        flowSocket.on(COUNTRY_LIST) {
            it.firstOrNull()?.let {
                val data = it as JSONObject
                _liveEvents.value = SocketEvent.CountriesReceived(data)
            }
        }
        flowSocket.connect()
        eventSocket.connect()
    }

    fun emit(event: String, args: JSONObject) {
        flowSocket.emit(event, args)
    }

    fun emitAnalytics(event: String, args: JSONObject) {
        eventSocket.emit(event, args)
    }

    fun disconnect() {
        flowSocket.disconnect()
        // off removes every listener, so a later connect registers its handlers afresh instead of
        // stacking them.
        flowSocket.off()
        eventSocket.disconnect()
        eventSocket.off()
    }

    private fun constructSocketUrl(env: String?): String {
        // A null env selects production and "staging" its own host; any other value must start
        // with dev-0, for example dev-01 is inserted into the dev host, or require throws
        // IllegalArgumentException.
        return when (env) {
            "staging" -> {
                "wss://api.stage.sdk-vendor.example"
            }
            null -> {
                "wss://api.sdk-vendor.example"
            }
            else -> {
                require(env.startsWith("dev-0")) {
                    "Unhandled environment"
                }
                "wss://api.$env.sdk-vendor-dev.example"
            }
        }
    }
}
