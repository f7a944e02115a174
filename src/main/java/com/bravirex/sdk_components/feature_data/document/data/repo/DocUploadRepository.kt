/*
 * Uploads document pages, custom document pages and consent data for a verification. Each request
 * is passed as a lambda to netManager.processVerification, together with a verification type, a
 * mapper for the response and a step index. Document and custom document uploads tag the result
 * with the page step's index(), while consent has no step and passes null. Each API is a separate
 * injected dependency, and the repository keeps no state of its own.
 */
package com.bravirex.sdk_components.feature_data.document.data.repo

import app.verification.mapping.document.DocStringMapper
import app.verification.mapping.document.DocUploadMapper
import app.verification.mapping.document.StatusErrorMapper
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.prefetch.ConsentData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.document.data.remote.CustomDocUploadApi
import com.bravirex.sdk_components.feature_data.document.data.remote.DocumentApi
import com.bravirex.sdk_components.feature_data.document.data.remote.UploadDocumentConsentApi
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep

internal class DocUploadRepository(
    private val netManager: NetManager,
    private val documentUploadApi: DocumentApi,
    private val customDocUploadApi: CustomDocUploadApi,
    private val docConsentAPI: UploadDocumentConsentApi
) {

    /**
     * Unlike the page uploads, consent is sent as ADDITIONAL_CONSENT with DocStringMapper and no
     * step, and false is passed positionally as the fourth argument.
     */
    suspend fun uploadConsent(
        verificationId: String,
        data: ConsentData,
        signedAt: String
    ) = netManager.processVerification(
        type = VerificationType.ADDITIONAL_CONSENT,
        mapper = DocStringMapper(),
        step = null,
        false
    ) {
        docConsentAPI.upload(
            verificationId = verificationId,
            consentData = data,
            signedAt = signedAt
        )
    }


    /**
     * The step's page and file are sent. The result is mapped with StatusErrorMapper and tagged
     * with the step's index.
     */
    suspend fun uploadCustomDoc(
        verificationId: String,
        step: DocPageStep<CustomDoc>
    ) = netManager.processVerification(
        type = VerificationType.CUSTOM_DOCUMENT,
        mapper = StatusErrorMapper(),
        step = step.index()
    ) {
        customDocUploadApi.upload(
            verificationId = verificationId,
            step = step
        )
    }

    /**
     * Accepts a page step of any document model, unlike uploadCustomDoc, which requires CustomDoc.
     * It maps the response with DocUploadMapper instead of StatusErrorMapper.
     */
    suspend fun uploadDoc(
        verificationId: String,
        step: DocPageStep<*>
    ) = netManager.processVerification(
        type = VerificationType.DOCUMENT,
        mapper = DocUploadMapper(),
        step = step.index()
    ) {
        documentUploadApi.upload(
            verificationId = verificationId,
            step = step
        )
    }
}
