package sdk.shared.core.feature.profile.data.remote

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import io.ktor.client.HttpClient

internal class ProfileApi(
	client: HttpClient,
	urlManager: UrlResolver
) : MediaUploadApi(
	client = client,
	urlManager = urlManager
) {

	/**
	 * Uploads the voice-liveness video at filePath to the given session, tagged as
	 * MediaType.VOICE_LIVENESS.
	 */
	suspend fun uploadVoice(
		sessionId: String,
		filePath: String,
	) = uploadMedia(sessionId, MediaType.VOICE_LIVENESS, filePath)

}
