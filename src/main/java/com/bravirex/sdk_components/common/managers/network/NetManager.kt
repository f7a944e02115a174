/*
 * Runs one verification request and waits for a single outcome from whichever source answers: a
 * timeout, a matching socket error, or the first settled input after the request succeeds.
 * processVerification starts three coroutines under one Job, and each writes into a shared
 * channel. The first value read from that channel is returned, the channel is closed and the Job
 * is cancelled. searchInputs picks the input for the verification type and step, and TIMEOUT is
 * the default wait.
 */
package com.bravirex.sdk_components.common.managers.network

import app.util.network.api.result.ApiResult
import app.mapper.ErrorMapper
import app.mapper.ResultMapper
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class NetManager(
    private val socketManager: SocketManager
) {

    /**
     * The ApiResult from action only decides between watching socket inputs and reporting a
     * failure; its success payload is not read.
     */
    suspend fun <T> processVerification(
        type: VerificationType,
        mapper: ResultMapper<T>,
        step: Int? = null,
        errorByKey: Boolean = false,
        timeoutMillis: Long = TIMEOUT,
        action: suspend () -> ApiResult<*>
    ): VerificationResult<T> {
        // Unbuffered channel: each send suspends until the value is received.
        val result: Channel<VerificationResult<T>> = Channel()

        // Shared parent of the three coroutines, so that the finally block can stop the timer and
        // both collectors with one cancel.
        val job = Job()
        coroutineScope {
            launch(job) {
                // Fallback path: once timeoutMillis has passed and the channel is still open, an
                // OTHER error is offered.
                delay(timeoutMillis)
                if (!result.isClosedForSend) {
                    result.send(VerificationResult(error = VerificationError(MediaVerificationError.OTHER)))
                }
            }
            launch(job) {
                // errorByKey chooses the match, comparing either the error's errorKey or its
                // document type against type.key.
                socketManager
                    .errorFlow
                    .filterNotNull()
                    .filter { if (errorByKey) it.errorKey == type.key else it.document?.type == type.key }
                    .collect { response ->
                        if (!result.isClosedForSend) {
                            result.send(mapper.mapErrorResponse(response))
                        }
                    }
            }
            launch(job) {
                when (val response = action()) {
                    is ApiResult.Success -> {
                        // The first emitted list is dropped, so only later lists are searched.
                        // Inputs still IN_PROGRESS are skipped, so only a settled status reaches
                        // the mapper.
                        socketManager.inputsFlow.drop(1)
                            .filterNotNull()
                            .map { searchInputs(it, type, step) }
                            .filterNotNull()
                            .filter { it.status?.value != InputStatus.IN_PROGRESS.value }
                            .collect { input ->
                                if (!result.isClosedForSend) {
                                    result.send(mapper.mapInput(input))
                                }
                            }
                    }
                    is ApiResult.Failure -> {
                        // A failed call is turned into a MediaVerificationError through
                        // ErrorMapper instead of waiting on the socket.
                        if (!result.isClosedForSend) {
                            result.send(
                                VerificationResult(
                                    error = VerificationError(
                                        ErrorMapper.toMediaVerificationError(
                                            response.error
                                        )
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }

        try {
            // Only the first value is taken. Senders that run after the close on the next line
            // fail their isClosedForSend check and send nothing.
            val resultToBeReturned = result.consumeAsFlow().first()
            result.close()
            return resultToBeReturned
        } finally {
            // Runs whether the read returns or throws, cancelling the timer and both collectors.
            job.cancel()
        }
    }

    private fun searchInputs(
        inputs: List<Input>,
        type: VerificationType,
        step: Int?
    ): Input? = inputs.firstOrNull {
        // Both id and number must be equal. For example, step 2 matches an input numbered 2 with
        // the same id, while a null step matches only an input whose number is null.
        it.id == type.key && it.number == step
    }

    internal companion object {
        /**
         * 1000 × 40 = 40,000 ms, a 40-second default wait.
         */
        const val TIMEOUT = 1000L * 40L
    }
}
