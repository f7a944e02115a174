/*
 * Uploads a custom document page through the shared media upload path of MediaUploadApi.
 */
package com.bravirex.sdk_components.feature_data.document.data.remote

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import io.ktor.client.HttpClient

/**
 * Adds only the CUSTOM_DOCUMENT tag. The file sent is the step's processed file, and the page
 * supplies the fields.
 */
internal class CustomDocUploadApi(
    client: HttpClient,
    urlManager: UrlResolver,
) : MediaUploadApi(client, urlManager) {

    /**
     * Same form as a document page, tagged as CUSTOM_DOCUMENT.
     */
    suspend fun upload(
        verificationId: String,
        step: DocPageStep<CustomDoc>
    ) = uploadMedia(verificationId, MediaType.CUSTOM_DOCUMENT, step.filePath!!, step.docPage)
}
