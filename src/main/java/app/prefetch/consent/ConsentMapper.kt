package app.prefetch.consent

import com.bravirex.sdk_components.common.models.clean.prefetch.ConsentData
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.CreateVerificationResponse

/**
 * Maps remote response consent objects to clean models
 */
fun CreateVerificationResponse.toConsentData() =
	consents?.map { consent ->
		ConsentData(
			id = consent.id!!,
			required = consent.required.orEmpty(),
			accepted = false,
			text = consent.text!!
		)
	}
