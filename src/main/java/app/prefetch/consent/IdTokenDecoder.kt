package app.prefetch.consent

import android.util.Base64
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.IdTokenResponse
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.NewAuthorizationTokenResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Extracts IdToken value from flow authorisation
 */
fun NewAuthorizationTokenResponse.decodeIdToken(json: Json) = idToken.split("\\.".toRegex())[1]
	.let { Base64.decode(it, Base64.URL_SAFE) }
	.let(::String)
	.let(json::parseToJsonElement)
	.let { json.decodeFromJsonElement<IdTokenResponse>(it) }
