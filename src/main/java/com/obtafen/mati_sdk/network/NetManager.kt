/*
 * Runs one verification step and returns its first outcome, waiting at most the given timeout.
 * Inside a channel flow, a background coroutine listens to the socket manager's verificationResult
 * stream while the request is sent, and then verificationHistory is watched for a finished entry.
 * Whichever path sends first becomes the result, because the flow is reduced with first(). A
 * failed response, a timeout or any thrown exception becomes an OTHER error result.
 */
package com.obtafen.mati_sdk.network

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.server.InputStatus
import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.SocketManager
import com.obtafen.mati_sdk.server.response.DefaultResponse
import com.obtafen.mati_sdk.server.verification.StepVerificationResult
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.server.verification.VerificationResultMapper
import kotlin.reflect.KFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

class NetManager(private val socketManager: SocketManager) {

    companion object {
        /**
         * Each socket stream drops this many leading items, so what the stream emits first on
         * collection is not taken as the answer to this request.
         */
        private const val ITEMS_TO_DROP_CURRENT_VALUE = 1
    }

    /**
     * The socket streams are matched on verificationType.id and, when group is given, on the same
     * group value. The result is the first StepVerificationResult produced by any path.
     */
    suspend fun <T, RequestResult> processVerification(
        timeout: Long,
        verificationType: VerificationType,
        request: KFunction<RequestResult>,
        requestData: Request<RequestResult>,
        mapper: VerificationResultMapper<T>,
        group: Int? = null
    ): StepVerificationResult<T> where RequestResult : DefaultResponse {

        // first() takes the earliest sent result and then cancels the flow, so a later send from
        // the other path is never delivered.
        return channelFlow<StepVerificationResult<T>> {
            try {
                withTimeout(timeout) {

                    coroutineScope {

                        // The separate Job keeps coroutineScope from waiting on this endless
                        // collect, so the request below still runs. It is a child of the flow's
                        // producer, so it is cancelled together with the flow.
                        launch(Dispatchers.IO + Job(this@channelFlow.coroutineContext[Job])) {

                            socketManager.verificationResult
                                .drop(ITEMS_TO_DROP_CURRENT_VALUE)
                                .filterNotNull()
                                .filter {
                                    // Messages must carry a data object with inputId; otherwise
                                    // getJSONObject or getString throws.
                                    it.getJSONObject("data").getString("inputId") == verificationType.id
                                }
                                .filter {
                                    // A null group accepts messages from every group.
                                    group == null || it.getJSONObject("data")
                                        .getInt("group") == group
                                }
                                .collect {
                                    // The flow may already be closed after first() has taken a
                                    // value, so sending is skipped then.
                                    if (!this@channelFlow.isClosedForSend) {
                                        send(mapper.inputProcessedMapper(it))
                                    }
                                }
                        }
                    }

                    // The request is a suspending function reference taking the request data
                    @Suppress("UNCHECKED_CAST")
                    val response = (request as suspend (Request<RequestResult>) -> RequestResult)(requestData)
                    // A failed response sends an error result, which first() then returns even
                    // though the history collection below still starts.
                    if (!response.isSuccess) {
                        if (!this@channelFlow.isClosedForSend) {
                            this@channelFlow.send(
                                StepVerificationResult(
                                    null,
                                    VerificationError(MediaVerificationError.OTHER)
                                )
                            )
                        }
                    }

                    // This collection does not end by itself; it runs until first() cancels the
                    // flow or the timeout fires.
                    socketManager.verificationHistory
                        .drop(ITEMS_TO_DROP_CURRENT_VALUE)
                        .filterNotNull()
                        .map {
                            retrieveVerificationObject(
                                it,
                                verificationType,
                                group
                            )
                        }
                        .filterNotNull()
                        .filter {
                            // A missing status reads as 0 through optInt. Only entries whose
                            // status differs from IN_PROGRESS pass.
                            it.optInt("status") != InputStatus.IN_PROGRESS.code
                        }
                        .collect {
                            if (!this@channelFlow.isClosedForSend) {
                                send(mapper.inputJoinRoomMapper(it))
                            }
                        }
                }
            } catch (e: Exception) {
                // This also handles the timeout, since withTimeout throws an exception that this
                // catch receives.
                if (!this@channelFlow.isClosedForSend) {
                    this@channelFlow.send(
                        StepVerificationResult(
                            null,
                            VerificationError(MediaVerificationError.OTHER)
                        )
                    )
                }
            }
        }.first()
    }

    /**
     * Scans the array in order and returns the first item whose id matches and, if group is given,
     * whose group is equal. Returns null when nothing matches or the array is empty.
     */
    private fun retrieveVerificationObject(
        jsonArray: JSONArray,
        verificationType: VerificationType,
        group: Int? = null
    ): JSONObject? {
        var obj: JSONObject? = null
        for (i in 0 until jsonArray.length()) {
            // A non-object element makes this cast throw.
            val item = jsonArray.get(i) as JSONObject
            if (item.getString("id") == verificationType.id &&
                (group == null || item.getInt("group") == group)
            ) {
                obj = item
                break
            }
        }
        return obj
    }
}
