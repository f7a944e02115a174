package com.bravirex.sdk_components.common.models.api.response.error

import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The payload of verification.input.processed read as an error: the error key, the input it
 * belongs to (errorKey, or the document type), what the upload told about the document, and the
 * error object (code, message, details).
 */
@Serializable
data class VerificationErrorResponse(
    val code: VerificationErrorCodeResponse? = null,
    val errorKey: String? = null,
    val document: DocumentResponse? = null,
    val restricted: Boolean? = null,
    val data: DocUploadResponse? = null,
    val error: JsonElement? = null
) {
    @Serializable
    data class DocumentResponse(val type: String? = null)
}
