/*
 * Sends requests that skip or omit a document step of a verification. Each request is wrapped in
 * netManager.processVerification with a StatusErrorFallbackMapper and the step index. The
 * verification type chosen for a call is also sent as inputId through its apiName(), so the
 * wrapper and the request body name the same type.
 */
package com.bravirex.sdk_components.feature_data.document.data.repo

import app.verification.mapping.document.StatusErrorFallbackMapper
import com.bravirex.sdk_components.common.api.SkipApi
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType

internal class DocHintRepository(
    private val netManager: NetManager, private val skipApi: SkipApi
) {

    /**
     * The defaults target the standard document step. A caller that passes only verificationId,
     * stepIndex and data gets the DOCUMENT type and the step name "document-verification", and
     * data is forwarded as the last positional argument of omitDoc.
     */
    suspend fun omitStep(
        verificationId: String,
        stepName: String = "document-verification",
        stepIndex: Int,
        type: VerificationType = VerificationType.DOCUMENT,
        data: String
    ) = netManager.processVerification(
        type = type,
        mapper = StatusErrorFallbackMapper(),
        step = stepIndex,
        true
    ) {
        skipApi.omitDoc(
            verificationId = verificationId,
            inputId = type.apiName(),
            documentType = stepName,
            countryCode = stepIndex,
            data
        )
    }

    suspend fun skip(
        verificationId: String,
        stepName: String,
        stepIndex: Int
    ): VerificationResult<*> {
        // The type comes from the step name prefix, and the check is case-sensitive:
        // "custom-passport" gives CUSTOM_DOCUMENT, while "passport" or "Custom-passport" gives
        // DOCUMENT.
        val type = if (stepName.startsWith("custom-"))
            VerificationType.CUSTOM_DOCUMENT else VerificationType.DOCUMENT
        return netManager.processVerification(
            type = type,
            mapper = StatusErrorFallbackMapper(),
            step = stepIndex,
            true
        ) {
            skipApi.skipDoc(
                verificationId = verificationId,
                inputId = type.apiName(),
                documentType = stepName,
                countryCode = stepIndex,
            )
        }

    }
}
