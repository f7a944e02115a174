/*
 * Uploads location data for the current verification: LocationUploadApi builds and sends the
 * request, and NetManager's processVerification runs it as a LOCATION verification with the
 * caller's retry flag.
 */
package com.bravirex.sdk_components.feature_data.location.domain.repo

import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.verify.location.LocationVerificationHandler
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.location.domain.model.LocationIntelligenceRequestBody
import com.bravirex.sdk_components.feature_data.location.remote.LocationUploadApi

internal class LocationUploadRepository(
    private val locationUploadRepository: LocationUploadApi,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val netManager: NetManager,
) {

    /**
     * Read from the holder on the first upload and then cached, so this instance keeps sending
     * that id even if the holder's value changes later.
     */
    private val verificationId: String by lazy { prefetchDataHolder.verificationId }

    /**
     * The result type comes from processVerification; this method only chooses the verification
     * type, a new LocationVerificationHandler, a null third argument and the retry flag.
     */
    suspend fun uploadLocation(
        body: LocationIntelligenceRequestBody,
        isRetryAllowed: Boolean
    ): VerificationResult<String> = netManager.processVerification(
        VerificationType.LOCATION, LocationVerificationHandler(), null, isRetryAllowed
    ) {
        // Runs as the block handed to processVerification, which receives isRetryAllowed and so
        // decides when this call is made.
        locationUploadRepository.uploadLocationApi(verificationId, body)
    }

}
