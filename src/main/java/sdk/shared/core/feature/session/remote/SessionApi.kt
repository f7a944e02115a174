package sdk.shared.core.feature.session.remote

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import io.ktor.client.HttpClient

internal class SessionApi(
	httpClient: HttpClient,
	urlManager: UrlResolver
) : MediaUploadApi(
	client = httpClient,
	urlManager = urlManager
) {

	/**
	 * Uploads the video-agreement recording at filePath to the given session, tagged as
	 * MediaType.VIDEO_AGREEMENT.
	 */
	suspend fun uploadVideo(
		sessionId: String,
		filePath: String,
	) = uploadMedia(sessionId, MediaType.VIDEO_AGREEMENT, filePath)

}
