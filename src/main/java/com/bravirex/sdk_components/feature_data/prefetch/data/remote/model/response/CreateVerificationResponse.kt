package com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response

import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationFlowResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to creating a verification: its id, the identity it belongs to and the consents it asks
 * for.
 */
@Serializable
data class CreateVerificationResponse(
    @SerialName("id") val verificationId: String? = null,
    @SerialName("identity") val identityId: String? = null,
    val verificationFlow: VerificationFlowResponse? = null,
    val error: String? = null,
    val consents: List<ConsentResponse>? = null
) {
    @Serializable
    data class ConsentResponse(
        val id: String? = null,
        val required: List<String>? = null,
        val text: String? = null
    )
}
