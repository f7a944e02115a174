/*
 * Decodes one join-room socket payload and checks how its flow maps to ordered verification steps
 * and how its inputs map to status, group number and error.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VideoKYCStep
import com.bravirex.sdk_components.common.models.clean.verification.typeName
import com.bravirex.sdk_components.common.models.socket.response.join_room.JoinRoomResponse
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class JoinRoomMappingTest {

    /**
     * Without ignoreUnknownKeys, the fixture's "unknownKey" field would make decoding fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Two document groups, national-id with passport and utility-contract alone; patterns for
     * voice liveness, optional SMS, no email, optional consent and video KYC; four inputs with
     * statuses 100, 200 and 400 and both an object and a string error.
     */
    private val joinRoomData = """
        {
          "verificationFlow": {
            "id": "flow-1", "flowType": "kyc", "isEnabled": true, "unknownKey": 1,
            "options": ["can-skip-document-verification"],
            "verificationSteps": [["national-id", "passport"], ["utility-contract"]],
            "patterns": {
              "biometrics": "voice+liveness",
              "phone-ownership-validation": "sms+optional",
              "email-ownership-validation": "none",
              "isConsentOptional": true,
              "isVideoKyc": true
            },
            "videoAgreement": { "agreementId": "agreement-1" }
          },
          "inputs": [
            { "id": "document-photo", "status": 100, "group": 0 },
            { "id": "selfie-video", "status": 200, "data": { "url": "x" } },
            { "id": "connection-data", "status": 400, "error": { "code": "connectionData.vpnDetected", "steps": ["a"] } },
            { "id": "voice-video", "status": 400, "error": "too quiet" }
          ]
        }
    """

    @Test
    fun `the socket's flow becomes its steps in flow order`() {
        val response = json.decodeFromString<JoinRoomResponse>(joinRoomData)

        val flow = response.verificationFlow.toVerificationFlow(json, AppearanceData())

        // One document step per group comes first, then biometry, SMS, consent and video KYC; with
        // email set to none, no email step appears.
        assertEquals(
            listOf(
                DocumentVerificationStep::class, DocumentVerificationStep::class,
                BiometryUpload::class, BiometryUpload::class,
                SmsUpload::class, ConsentVerificationStep::class, VideoKYCStep::class
            ),
            flow.steps.map { it::class }
        )
        // Destructuring takes the two document steps in group order.
        val (identity, custom) = flow.steps.filterIsInstance<DocumentVerificationStep>()
        assertTrue(identity.documents[0] is NationalId && identity.documents[1] is Passport)
        // The can-skip option reaches the first group, while the custom group below stays
        // unskippable.
        assertTrue(identity.canSkip)
        assertTrue(custom.documents.single() is CustomDoc)
        // A custom document's step id gets the custom- prefix.
        assertEquals("custom-document-photo", custom.id)
        assertEquals(false, custom.canSkip)
        // voice+liveness yields the voice step before the selfie video step.
        assertEquals(
            listOf(BiometryType.VOICE_LIVENESS, BiometryType.SELFIE_VIDEO),
            flow.steps.filterIsInstance<BiometryUpload>().map { it.biometryType }
        )
        assertEquals("voice+liveness", flow.typeName)
        assertTrue(flow.steps.filterIsInstance<SmsUpload>().single().isOptional)
        // isConsentOptional true turns into isConsentRequired false.
        assertEquals(false, flow.steps.filterIsInstance<ConsentVerificationStep>().single().isConsentRequired)
    }

    @Test
    fun `the socket's inputs keep their status, group and error`() {
        val inputs = json.decodeFromString<JoinRoomResponse>(joinRoomData).inputs!!.toInputs(json)

        // Status 100 maps to IN_PROGRESS, 200 to SUCCESS and 400 to ERROR, whatever the error's
        // shape.
        assertEquals(
            listOf(InputStatus.IN_PROGRESS, InputStatus.SUCCESS, InputStatus.ERROR, InputStatus.ERROR),
            inputs.map { it.status }
        )
        // The "group" field lands in number.
        assertEquals(0, inputs[0].number)
        assertNull(inputs[1].error)
        // An object error keeps its code and steps; a plain string error becomes the message, as
        // checked below.
        assertEquals("connectionData.vpnDetected", inputs[2].error?.code)
        assertEquals(listOf("a"), inputs[2].error?.steps)
        assertEquals("too quiet", inputs[3].error?.message)
    }
}
