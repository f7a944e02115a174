/*
 * Waits for the server's verdict on one uploaded input and reports it once through a callback.
 * observeFor launches a coroutine in the caller's scope and listens to the socket manager's live
 * event stream. Either a room-joined snapshot or a verification-result event is turned into a
 * VerificationResult. If neither arrives within the time limit, the callback receives null
 * instead.
 */
package com.obtafen.mati_sdk.ui.document

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.models.VerificationResult
import com.obtafen.mati_sdk.server.InputStatus
import com.obtafen.mati_sdk.server.SocketEvent
import com.obtafen.mati_sdk.server.SocketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class DocumentRepo(private val socketManager: SocketManager) {
    companion object {
        /**
         * Limit in milliseconds, 20 seconds, after which observeFor stops waiting and passes null.
         */
        private const val TIMEOUT = 20000L
    }

    /**
     * The callback runs on the launched coroutine, not on the caller's thread.
     */
    fun observeFor(scope: CoroutineScope, inputId: String, group: Int = 0, frontSide: Boolean? = null, action: (VerificationResult?) -> Unit) {
        scope.launch {
            try {
                withTimeout(TIMEOUT) {
                    // Skips the first event and handles only the first later event that matches
                    // this input; other events are ignored.
                    socketManager.liveEvents.drop(1).filter { event ->
                        when (event) {
                            is SocketEvent.RoomJoined -> event.inputs.any { input -> input.id == inputId && input.group == group }
                            is SocketEvent.VerificationResultEvent -> VerificationResult(event.data).inputId == inputId
                            else -> false
                        }
                    }.take(1).collect {
                        when (it) {
                            is SocketEvent.RoomJoined -> {
                                for (input in it.inputs) {
                                    if (input.id == inputId && input.group == group) {
                                        // A success status means no error. When checking a front
                                        // side, front-only success also counts: status not
                                        // SUCCESS, frontSuccessful true and frontSide true still
                                        // give a null error. Any other case reports OTHER.
                                        val status = if (input.status == InputStatus.SUCCESS || (frontSide == true && input.frontSuccessful == true))
                                            null else MediaVerificationError.OTHER.id
                                        action(VerificationResult(input.id, input.group, status))
                                        // Stops at the first matching input, so the callback runs
                                        // once for this event.
                                        break
                                    }
                                }
                            }
                            is SocketEvent.VerificationResultEvent -> {
                                val result = VerificationResult(it.data)
                                if (result.inputId == inputId) action(result)
                            }
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // The timeout is caught here so the coroutine ends normally and the caller learns
                // that no result came.
                action(null)
            }
        }
    }
}
