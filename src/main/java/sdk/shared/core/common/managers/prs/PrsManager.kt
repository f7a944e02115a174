package sdk.shared.core.common.managers.prs

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.product.Product
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep

/**
 * Turns the verification's products into the web steps that show them.
 */
class PrsManager {

    /** One web step for each product whose step the verification has an input for. */
    fun buildSteps(products: List<Product>?, inputs: List<Input>): List<VerificationStep> =
        products.orEmpty()
            .filter { product -> inputs.any { it.id == product.details.buildConfig.step.stepId } }
            .map { WebVerificationStep(stepId = it.details.buildConfig.step.stepId, configId = it.id) }

    /** The step ids the products own. */
    fun extractIds(products: List<Product>?): List<String> =
        products.orEmpty().map { it.details.buildConfig.step.stepId }
}
