package com.obtafen.mati_sdk.ui.liveness

import com.obtafen.mati_sdk.server.verification.StepVerificationResult

/**
 * Uploads the video at a file path and returns the step's verification result.
 */
internal interface VideoRepo {

    suspend fun upload(path: String): StepVerificationResult<*>
}
