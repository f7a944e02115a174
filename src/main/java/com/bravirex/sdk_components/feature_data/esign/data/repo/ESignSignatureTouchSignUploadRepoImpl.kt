/*
 * Uploads a touch-drawn signature image for a given ID, wrapped as an E_SIGN verification call
 * through NetManager.
 */
package com.bravirex.sdk_components.feature_data.esign.data.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.esign.data.remote.ESignVerificationApi
import app.util.repo.ESignSignatureTouchSignUploadRepo
import app.verify.http.HttpStatusChecker

internal class ESignSignatureTouchSignUploadRepoImpl(
    private val netManager: NetManager,
    private val eSignatureTouchSignImageUploadAPI: ESignVerificationApi,
) : ESignSignatureTouchSignUploadRepo {

    override suspend fun upload(id: String, image: String) =
        netManager.processVerification(VerificationType.E_SIGN, HttpStatusChecker()) {
            eSignatureTouchSignImageUploadAPI.uploadESignImage(id, image)
        }
}
