package sdk.shared.core.common.managers.merlin

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.common.models.clean.web_config.WebContainerConfig

/**
 * Puts the flow's web container steps before or after its native steps.
 */
class MerlinManager {

    /** A config whose step the verification has no input for is left out. */
    fun mergeSteps(
        steps: List<VerificationStep>,
        inputs: List<Input>,
        webContainerConfigs: List<WebContainerConfig>
    ): List<VerificationStep> {
        val webSteps = webContainerConfigs
            .filter { config -> inputs.any { it.id == config.name } }
            .groupBy({ it.order }, {
                WebVerificationStep(stepId = it.name, configId = it.name, imageUrl = it.imageUrl, translationId = it.translationId)
            })
        return webSteps[WebContainerConfig.Order.BEFORE].orEmpty() + steps +
            webSteps[WebContainerConfig.Order.AFTER].orEmpty()
    }
}
