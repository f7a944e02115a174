package sdk.shared.core.common.managers.prs

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.product.Product
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Turns the verification's products into the steps that show them: the location product into the
 * native location step, any other into a web step.
 */
class PrsManager {

    /** One step for each product whose step the verification has an input for. */
    fun buildSteps(products: List<Product>?, inputs: List<Input>): List<VerificationStep> =
        products.orEmpty()
            .filter { product -> inputs.any { it.id == product.details.buildConfig.step.stepId } }
            .map {
                if (it.isLocation()) LocationIntelligenceStep(it.locationFlowData())
                else WebVerificationStep(stepId = it.details.buildConfig.step.stepId, configId = it.id)
            }

    /**
     * The step ids the web products own. The location step uploads its own input, which stays
     * among the verification's inputs.
     */
    fun extractIds(products: List<Product>?): List<String> =
        products.orEmpty().filterNot { it.isLocation() }.map { it.details.buildConfig.step.stepId }

    private fun Product.isLocation() = details.buildConfig.step.stepType == LOCATION_STEP_TYPE

    /** The config's accuracy (meters), timeout (seconds) and required flag; 200 m and 100 s when absent. */
    private fun Product.locationFlowData(): LocationIntelligenceFlowData {
        val config = details.buildConfig.settings.config as? JsonObject
        return LocationIntelligenceFlowData(
            precisionInMeters = config?.get("accuracy")?.jsonPrimitive?.floatOrNull ?: 200F,
            locationRequest = config?.get("timeout")?.jsonPrimitive?.intOrNull ?: 100,
            isRequired = config?.get("required")?.jsonPrimitive?.booleanOrNull ?: true
        )
    }

    private companion object {
        const val LOCATION_STEP_TYPE = "location-intelligence"
    }
}
