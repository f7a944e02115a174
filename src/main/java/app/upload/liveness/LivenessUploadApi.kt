/*
 * Wraps the inherited media upload for liveness video, passing the HTTP client and URL resolver
 * unchanged to MediaUploadApi.
 */
package app.upload.liveness

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import io.ktor.client.HttpClient

internal class LivenessUploadApi(
	client: HttpClient,
	urlManager: UrlResolver
) : MediaUploadApi(
	client = client,
	urlManager = urlManager
) {

	/**
	 * Tags the file as VIDEO_LIVENESS; the result is whatever uploadMedia returns.
	 */
	suspend fun uploadLiveness(
		sessionId: String,
		filePath: String,
	) = uploadMedia(sessionId, MediaType.VIDEO_LIVENESS, filePath)

}
