/*
 * Tests VideoKYCViewModel without any screen: stateAfter builds it with a VideoRepository that
 * records each upload call and returns a VerificationResult carrying the given error, or no error
 * for null. Every dispatcher is Unconfined, so the upload runs to its end while the view model is
 * being built and state.value can be read straight afterwards. The three cases show that both no
 * error and INPUT_LOCKED end in SuccessState, while VALIDATION_ERROR ends in an Error state
 * carrying it.
 */
package com.bravirex.sdk_components.feature.videokyc

import app.util.DispatcherProvider
import app.util.repo.VideoRepository
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCViewModel
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCViewModel.VideoKYCViewState
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The upload's outcome rules: the stub's input.locked counts as done, any other error is shown. */
@RunWith(RobolectricTestRunner::class)
class VideoKYCUploadRulesTest {

    private fun stateAfter(error: MediaVerificationError?): VideoKYCViewState {
        val uploads = mutableListOf<Pair<String, String>>()
        val repo = object : VideoRepository {
            override suspend fun upload(sessionId: String, path: String): VerificationResult<*> {
                uploads += sessionId to path
                // A null argument gives a result whose error is null, the accepted case.
                return VerificationResult<Any>(error = error?.let { VerificationError(it) })
            }
        }
        val dispatchers = object : DispatcherProvider {
            override fun io() = Dispatchers.Unconfined
            override fun main() = Dispatchers.Unconfined
            override fun default() = Dispatchers.Unconfined
        }
        // The verification id set here must come back as the upload's sessionId.
        val holder = PrefetchDataHolder().apply { setVerificationId("verification-1") }
        val state = VideoKYCViewModel(repo, "/clips/video_kyc.mp4", holder, dispatchers).state.value
        // Exactly one upload, with the holder's id and the path given to the constructor.
        assertEquals(listOf("verification-1" to "/clips/video_kyc.mp4"), uploads)
        return state
    }

    @Test
    fun `an accepted or locked agreement is done, a rejected one is an error`() {
        assertEquals(VideoKYCViewState.SuccessState, stateAfter(null))
        // INPUT_LOCKED still arrives as an error, yet the expected state is SuccessState, unlike
        // VALIDATION_ERROR below.
        assertEquals(VideoKYCViewState.SuccessState, stateAfter(MediaVerificationError.INPUT_LOCKED))
        assertEquals(VideoKYCViewState.Error(VerificationError(MediaVerificationError.VALIDATION_ERROR)), stateAfter(MediaVerificationError.VALIDATION_ERROR))
    }
}
