/*
 * Wraps the inherited media upload for selfie images, passing the HTTP client and URL resolver
 * unchanged to MediaUploadApi.
 */
package app.upload.selfie

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import io.ktor.client.HttpClient

internal class SelfieUploadApi(
	client: HttpClient,
	urlManager: UrlResolver
) : MediaUploadApi(
	client = client,
	urlManager = urlManager
) {

	/**
	 * Tags the file as SELFIE; the result is whatever uploadMedia returns.
	 */
	suspend fun uploadSelfie(
		sessionId: String,
		filePath: String,
	) = uploadMedia(sessionId, MediaType.SELFIE, filePath)

}
