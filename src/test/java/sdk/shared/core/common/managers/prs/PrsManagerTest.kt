/*
 * Tests how PrsManager turns products and the verification's inputs into steps. A product whose
 * step has no matching input is dropped. A location product keeps its JSON config as the step's
 * accuracy, timeout and required flag, and falls back to defaults when it has no config.
 * extractIds lists the step ids of the web products whether or not an input matches them.
 */
package sdk.shared.core.common.managers.prs

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.product.BuildConfig
import com.bravirex.sdk_components.common.models.clean.product.Product
import com.bravirex.sdk_components.common.models.clean.product.ProductDetails
import com.bravirex.sdk_components.common.models.clean.product.ProductSettings
import com.bravirex.sdk_components.common.models.clean.product.ProductStep
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PrsManagerTest {

    /**
     * Builds a product around one step; the config is parsed into a JsonElement, or left null when
     * none is given.
     */
    private fun product(id: String, stepId: String, stepType: String, config: String?) = Product(
        id, ProductDetails(BuildConfig(ProductStep(stepId, stepType, stepId), ProductSettings(config?.let { Json.parseToJsonElement(it) })), null, "native", null, null, null)
    )

    @Test
    fun `the location product becomes the location step and keeps its input, a web product owns its input`() {
        val products = listOf(
            product("location-intelligence", "geolocation-data", "location-intelligence", """{"accuracy": 50, "timeout": 20, "required": false}"""),
            product("questionnaire", "web-questionnaire", "web", null),
            product("not-in-this-verification", "other-input", "web", null)
        )
        // There is no input for "other-input", so the third product has no match.
        val inputs = listOf(Input(id = "geolocation-data"), Input(id = "web-questionnaire"))

        val steps = PrsManager().buildSteps(products, inputs)

        val location = steps[0] as LocationIntelligenceStep
        // The config's accuracy of 50 becomes the float 50f, and "required": false becomes
        // isRequired.
        assertEquals(Triple(50f, 20, false), Triple(location.flowData.accuracy, location.flowData.timeout, location.flowData.isRequired))
        assertEquals("web-questionnaire", (steps[1] as WebVerificationStep).stepId)
        // Only two steps result, because the product without a matching input is left out.
        assertEquals(2, steps.size)
        // The location product is absent from this list, while both web products appear in order,
        // including the one without an input.
        assertEquals(listOf("web-questionnaire", "other-input"), PrsManager().extractIds(products))
        // Without a config the step takes the start screen's defaults: 200 m, 100 s, required
        val plain = PrsManager().buildSteps(listOf(product("location-intelligence", "geolocation-data", "location-intelligence", null)), inputs)
        // single() also checks that exactly one step comes out.
        val defaults = (plain.single() as LocationIntelligenceStep).flowData
        assertEquals(Triple(200f, 100, true), Triple(defaults.accuracy, defaults.timeout, defaults.isRequired))
    }
}
