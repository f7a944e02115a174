/*
 * Checks how NetManager.processVerification settles a selfie upload's result. It runs the given
 * HTTP action; on failure it returns that error at once. On success it waits on the
 * SocketManager's inputs and error flows until the selfie input is settled, or until the timeout.
 * Each test starts the call as an async job and pushes values into the unconnected socket
 * manager's flows as a socket listener would. It then checks whether the job has finished and with
 * which MediaVerificationError.
 */
package com.bravirex.sdk_components.common.managers.network

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import app.verify.statuscheck.StatusCodeVerifier
import com.bravirex.sdk_components.common.managers.reusage.ReUsageManager
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorCodeResponse
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.shared.core.common.managers.merlin.MerlinManager
import sdk.shared.core.common.managers.prs.PrsManager

/** A real SocketManager, not connected: its flows are driven as the socket listeners drive them. */
@RunWith(RobolectricTestRunner::class)
class NetManagerTest {

    /**
     * One holder is shared by SocketManager and its ReUsageManager.
     */
    private val holder = PrefetchDataHolder()
    private val socketManager = SocketManager(
        holder, MerlinManager(), PrsManager(), ReUsageManager(holder), Json, RuntimeEnvironment.getApplication()
    )
    private val netManager = NetManager(socketManager)

    /**
     * Defaults to a 5 s timeout and an action that succeeds at once, so the socket flows decide
     * the outcome unless a test overrides them.
     */
    private fun CoroutineScope.selfieUpload(
        timeoutMillis: Long = 5_000,
        action: suspend () -> ApiResult<*> = { ApiResult.Success(Unit) }
    ) = async {
        netManager.processVerification(VerificationType.SELFIE, StatusCodeVerifier(), timeoutMillis = timeoutMillis, action = action)
    }

    /**
     * Builds the socket error payload for one input id and error key; for example
     * errorFor("selfie-photo", "selfiePhoto.noFace") is expected to map to SELFIE_PHOTO_NO_FACE.
     */
    private fun errorFor(inputId: String, key: String) =
        VerificationErrorResponse(code = VerificationErrorCodeResponse(key), document = VerificationErrorResponse.DocumentResponse(inputId))

    @Test
    fun `after a successful call the input leaving IN_PROGRESS decides`() = runBlocking {
        val result = selfieUpload()
        // The pause gives the job time to start waiting on the flows before anything is pushed to
        // them.
        delay(200)
        // selfie-photo still IN_PROGRESS, plus another input's SUCCESS, must not end the wait.
        socketManager.inputsFlow.value = listOf(Input("selfie-photo", InputStatus.IN_PROGRESS), Input("selfie-video", InputStatus.SUCCESS))
        delay(200)
        assertFalse(result.isCompleted)

        socketManager.inputsFlow.value = listOf(Input("selfie-photo", InputStatus.SUCCESS))
        assertNull(result.await().error)
    }

    @Test
    fun `a socket error for the same input ends the wait, one for another input does not`() = runBlocking {
        val result = selfieUpload()
        delay(200)
        // An error for a different input id is passed over by the wait.
        socketManager.errorFlow.emit(errorFor("document-photo", "documentPhoto.noFace"))
        delay(200)
        assertFalse(result.isCompleted)

        socketManager.errorFlow.emit(errorFor("selfie-photo", "selfiePhoto.noFace"))
        assertEquals(MediaVerificationError.SELFIE_PHOTO_NO_FACE, result.await().error?.type)
    }

    @Test
    fun `an HTTP failure returns at once as its error`() = runBlocking {
        val result = selfieUpload { ApiResult.Failure(ErrorKind.NoConnectionFailure) }
        // 500 ms is far below the 5 s default timeout, so completion here cannot come from the
        // timeout.
        delay(500)
        assertTrue(result.isCompleted)
        assertEquals(MediaVerificationError.NO_INTERNET_CONNECTION, result.await().error?.type)
    }

    @Test
    fun `with no answer the timeout returns OTHER`() = runBlocking {
        // Nothing is pushed to either flow, so only the 300 ms timeout can end the call, and it
        // yields OTHER.
        assertEquals(MediaVerificationError.OTHER, selfieUpload(timeoutMillis = 300).await().error?.type)
    }
}
