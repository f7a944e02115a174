package com.bravirex.sdk_components.feature_data.document.data.remote

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import io.ktor.client.HttpClient

internal class DocumentApi(
    client: HttpClient,
    urlManager: UrlResolver,
) : MediaUploadApi(client, urlManager) {

    /**
     * Uploads the step's processed file as its page, tagged as DOCUMENT; the page supplies the
     * document fields and pageId.
     */
    suspend fun upload(
        verificationId: String,
        step: DocPageStep<*>
    ) = uploadMedia(verificationId, MediaType.DOCUMENT, step.filePath!!, step.docPage)
}
