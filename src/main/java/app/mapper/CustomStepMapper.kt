/*
 * Turns one custom step from the flow response into a web verification step, copying its ids,
 * address, image and translation id field for field.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.common.models.socket.response.join_room.CustomStepResponse

/**
 * A custom step runs in the web container, under its own step id.
 */
internal object CustomStepMapper {
    /**
     * The return type is the general VerificationStep, so custom steps go into the same list as
     * the other steps; only permission is converted, from its name through Permission.fromName.
     */
    fun toCustomStep(response: CustomStepResponse): VerificationStep =
        WebVerificationStep(
            stepId = response.stepId,
            configId = response.configId,
            permission = WebVerificationStep.Permission.fromName(response.permission),
            url = response.url,
            imageUrl = response.imageUrl,
            translationId = response.translationId
        )
}
