/*
 * Adds e-signature image upload to the shared media upload flow by calling uploadMedia with the
 * ESIGNATURE_IMAGE media type, a verification id and a local file path.
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import io.ktor.client.HttpClient

internal class ESignVerificationApi(
    client: HttpClient,
    urlManager: UrlResolver,
) : MediaUploadApi(client, urlManager) {

    suspend fun uploadESignImage(
        verificationId: String,
        imageAbsolutePath: String
    ) = uploadMedia(verificationId, MediaType.ESIGNATURE_IMAGE, imageAbsolutePath)
}
