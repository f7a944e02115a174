package com.bravirex.sdk_components.common.models.api.response.error

import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import kotlinx.serialization.Serializable

/**
 * The payload of verification.input.processed read as an error: the error key, the input it
 * belongs to (errorKey, or the document type) and what the upload told about the document.
 */
@Serializable
data class VerificationErrorResponse(
    val code: VerificationErrorCodeResponse? = null,
    val errorKey: String? = null,
    val document: DocumentResponse? = null,
    val restricted: Boolean? = null,
    val data: DocUploadResponse? = null
) {
    @Serializable
    data class DocumentResponse(val type: String? = null)
}
