/*
 * Drives VideoUploadVm with a repository that returns a fixed VerificationResult and reads the
 * first state other than Idle. No error and INPUT_LOCKED both become Success; any other error
 * becomes Error carrying it. VideoUploadFragment.blockingErrors decides which errors drop the
 * clip. The second test decodes a voice error from JSON through StatusCodeVerifier and checks that
 * its digits end up in the shared BiometricRuntimeRepository.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

import app.util.repo.BiometricRuntimeRepository
import app.verify.statuscheck.StatusCodeVerifier
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import app.util.repo.VideoRepository
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What an upload's result becomes on the video upload screen. */
@RunWith(RobolectricTestRunner::class)
class VideoUploadVmTest {

    /**
     * A single runtime repository per test instance, so text stored during an upload can be read
     * back afterwards.
     */
    private val runtime = BiometricRuntimeRepository()

    /**
     * Every call builds a new VM with its own repository and holder; only the runtime is shared
     * between calls.
     */
    private fun upload(error: VerificationError?): VideoUploadVm.ViewState {
        val repo = object : VideoRepository {
            // Ignores session and path and returns the given error, or none when it is null.
            override suspend fun upload(sessionId: String, path: String) = VerificationResult<Any>(error = error)
        }
        val holder = PrefetchDataHolder().apply { setPrefetchData(PrefetchedData("verification", null, null, "token", null)) }
        val vm = VideoUploadVm(repo, "clip.mp4", holder, runtime)
        // Returns the first state that is not Idle; the 5 s bound turns a VM that never leaves
        // Idle into a failure instead of a hang.
        return runBlocking { withTimeout(5_000) { vm.state.first { it != VideoUploadVm.ViewState.Idle } } }
    }

    @Test
    fun `an input already done counts as accepted, a face error is shown and drops the clip, another keeps it`() {
        assertEquals(VideoUploadVm.ViewState.Success, upload(null))
        assertEquals(VideoUploadVm.ViewState.Success, upload(VerificationError(MediaVerificationError.INPUT_LOCKED)))
        val noFace = VerificationError(MediaVerificationError.SELFIE_VIDEO_NO_FACE)
        assertEquals(VideoUploadVm.ViewState.Error(noFace), upload(noFace))
        // blockingErrors lists the errors after which the clip is dropped; a conversion failure is
        // not one of them.
        assertEquals(true, MediaVerificationError.SELFIE_VIDEO_NO_FACE in VideoUploadFragment.blockingErrors())
        assertEquals(false, MediaVerificationError.SELFIE_VIDEO_CONVERSION_FAILED in VideoUploadFragment.blockingErrors())
    }

    @Test
    fun `a voice error's new digits reach the error and are kept for the next try`() {
        // The payload carries the new digits under error.details.text, which mapErrorResponse
        // turns into VoiceLivenessErrorDetails.
        val response = Json { ignoreUnknownKeys = true }.decodeFromString<VerificationErrorResponse>(
            """{"code":{"value":"voiceVideo.noFace"},"error":{"code":"voiceVideo.noFace","details":{"text":"424242"}}}"""
        )
        val error = StatusCodeVerifier().mapErrorResponse(response).error!!
        assertEquals(ErrorDetails.VoiceLivenessErrorDetails("424242"), error.details)
        assertEquals(VideoUploadVm.ViewState.Error(error), upload(error))
        // getText returns the digits the VM stored from the error's details during the upload.
        assertEquals("424242", runtime.getText())
    }
}
