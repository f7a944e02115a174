/*
 * Uploads a liveness video for the current verification. It delegates to the net manager with a
 * fixed timeout, the LIVENESS type, and an upload request built from the stored access token, the
 * verification id and the file path. A LivenessVerificationMapper turns the server replies into
 * the step result.
 */
package com.obtafen.mati_sdk.ui.liveness

import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.server.request.VideoUploadRequest
import com.obtafen.mati_sdk.server.verification.StepVerificationResult

internal class LivenessRepo(private val requestKit: RequestKit) : VideoRepo {

    companion object {
        private const val TIMEOUT = 20000L
    }

    override suspend fun upload(path: String): StepVerificationResult<*> {
        return requestKit.netManager.processVerification(
            timeout = TIMEOUT,
            type = VerificationType.LIVENESS,
            apiCall = requestKit.requestManager::uploadRequest,
            input = VideoUploadRequest(
                requestKit.accessData.accessToken,
                requestKit.accessData.verificationId,
                path
            ),
            mapper = LivenessVerificationMapper(),
        )
    }
}
