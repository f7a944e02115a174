/*
 * Checks that each input mapper judges a processed input by its own rule, and that a restriction
 * error keeps both its key and its numeric code.
 */
package app.verification

import app.verification.mapping.document.DocUploadMapper
import app.verification.mapping.restriction.RestrictionErrorMapper
import app.verify.presence.InputPresenceChecker
import app.verify.statuscheck.StatusCodeVerifier
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorCodeResponse
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorDetailsResponse
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class InputResultMappingTest {

    @Test
    fun `a processed input passes by its status, its data or its value, as the step's mapper asks`() {
        // StatusCodeVerifier goes by status alone: SUCCESS passes, ERROR becomes OTHER.
        assertNull(StatusCodeVerifier().mapInput(Input("selfie-video", InputStatus.SUCCESS)).error)
        assertEquals(MediaVerificationError.OTHER, StatusCodeVerifier().mapInput(Input("selfie-video", InputStatus.ERROR)).error?.type)
        // InputPresenceChecker passes an input that has data, with no status set.
        assertNull(InputPresenceChecker().mapInput(Input("selfie-photo", data = JsonPrimitive("x"))).error)
        // Status alone does not satisfy DocUploadMapper: a SUCCESS input without data still fails
        // with OTHER.
        assertEquals(MediaVerificationError.OTHER, DocUploadMapper().mapInput(Input("document-photo", InputStatus.SUCCESS)).error?.type)
    }

    @Test
    fun `a socket error keeps its key, and a restriction its code`() {
        // A restricted response whose code details carry 3.
        val response = VerificationErrorResponse(
            code = VerificationErrorCodeResponse("connectionData.restricted", VerificationErrorDetailsResponse(3)),
            restricted = true
        )

        val error = RestrictionErrorMapper().mapErrorResponse(response).error!!

        // The error type comes from the key through MediaVerificationError.fromKey.
        assertEquals(MediaVerificationError.fromKey("connectionData.restricted"), error.type)
        // The details keep the restricted flag and the code 3 from the nested details.
        assertEquals(ErrorDetails.RestrictionErrorDetails(isRestricted = true, errorCode = 3), error.data)
    }
}
