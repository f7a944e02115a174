/*
 * Uploads a recorded voice liveness video through requestKit.netManager.processVerification with a
 * 20000 ms timeout. It builds the request from the access token, the verification id and the file
 * path, and parses the server reply with VoiceLivenessVerificationMapper.
 */
package com.obtafen.mati_sdk.ui.liveness

import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.server.request.VoiceLivenessUploadRequest
import com.obtafen.mati_sdk.server.verification.StepVerificationResult

class VoiceLivenessRepo(
    private val requestKit: RequestKit
) : VideoRepo {

    /**
     * The request carries the file path, not the file's bytes; uploadRequest is the method that
     * sends it.
     */
    override suspend fun upload(path: String): StepVerificationResult<*> = requestKit.netManager.processVerification(
        timeout = TIMEOUT,
        verificationType = VerificationType.VOICE_LIVENESS,
        sendRequest = requestKit.requestManager::uploadRequest,
        request = VoiceLivenessUploadRequest(
            token = requestKit.accessData.accessToken,
            verificationId = requestKit.accessData.verificationId,
            video = path
        ),
        inputResultMapper = VoiceLivenessVerificationMapper()
    )

    companion object {
        private const val TIMEOUT = 20000L
    }
}
