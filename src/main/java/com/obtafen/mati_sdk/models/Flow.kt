/*
 * Builds a Flow from a server JSON object. fromJson reads the id and name, the gallery flag, the
 * country lists and the logo URL. It also turns the verificationSteps and verificationPatterns
 * keys into one ordered list of VerificationStep objects. That list holds document uploads first,
 * then biometry, then SMS, then email. The computed properties at the end read their values back
 * from that list, so they agree with the order the parser built.
 */
package com.obtafen.mati_sdk.models

import android.graphics.Color
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.BiometryUpload
import com.obtafen.mati_sdk.ui.DocumentUpload
import com.obtafen.mati_sdk.ui.EmailVerification
import com.obtafen.mati_sdk.ui.SmsUpload
import com.obtafen.mati_sdk.ui.VerificationStep
import com.obtafen.mati_sdk.ui.utils.Util
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class Flow(
    val id: String,
    val name: String,
    val verificationSteps: List<VerificationStep>,
    val denyUploadsFromMobileGallery: Boolean = false,
    val pinnedCountries: List<String>? = null,
    val supportedCountries: List<String> = emptyList(),
    val logoUrl: String? = null
) {

    companion object {

        /**
         * Each helper reads its keys through the has-guarded getters, so a key that is present
         * with the wrong type throws JSONException. That exception is caught here, printed, and
         * rethrown as a new JSONException that carries only the full JSON text.
         */
        fun fromJson(json: JSONObject): Flow {
            try {
                val (flowColor, isFlowColorDark) = retrieveColor(json)
                val biometryType = retrieveBiometryType(json)
                // optString falls back to "NONE" only when the key is missing.
                val id = json.optString(KEY_ID, "NONE")
                val name = json.optString(KEY_NAME, "NONE")
                val actionSteps = transformFlowDataToSteps(json)

                // A missing key gives false, and getBoolean throws when the value can't be read as
                // a boolean.
                val denyUploadsFromMobileGallery = json.getBooleanOrNull(DENY_UPLOADS_FROM_MOBILE_GALLERY) ?: false
                val pinnedCountries = retrievePinnedLocations(json)
                val supportedCountries = retrieveSupportedCountries(json)
                val logoUrl = retrieveLogoUrl(json)
                return Flow(id, name, actionSteps, denyUploadsFromMobileGallery, pinnedCountries, supportedCountries, logoUrl)

            } catch (e: JSONException) {
                e.printStackTrace()
                throw JSONException("Can't parse JSON $json")
            }
        }

        /**
         * Six colour names map to fixed hex strings, and any other string is passed to
         * Color.parseColor as given. isColorDark stays true for the named colours and is computed
         * only for other strings. For example, "blue" becomes "#2196F3" and parses to its int,
         * while a value parseColor rejects gives 0, as does a missing style or color key.
         */
        private fun retrieveColor(json: JSONObject): Pair<Int, Boolean> {
            var isColorDark = true
            val color = json.getJsonObjectOrNull(KEY_STYLE)?.getStringOrNull(KEY_COLOR)?.let {
                val hashNotation = when (it) {
                    TITLE_RED -> VALUE_RED
                    TITLE_BLUE -> VALUE_BLUE
                    TITLE_YELLOW -> VALUE_YELLOW
                    TITLE_ORANGE -> VALUE_ORANGE
                    TITLE_PINK -> VALUE_PINK
                    TITLE_GREEN -> VALUE_GREEN
                    else -> {
                        isColorDark = Util.isColorDark(it)
                        it
                    }
                }
                try {
                    Color.parseColor(hashNotation)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    0
                }
            } ?: 0
            return Pair(color, isColorDark)
        }

        private fun retrieveLogoUrl(json: JSONObject): String? {
            val logoUrl = json.getStringOrNull(KEY_LOGO_URL)
            // A literal "null" string and a missing key both give a null logo.
            if (logoUrl == VALUE_LOGO_ABSENCE_FLAG) return null
            return logoUrl

        }

        /**
         * Returns null when the key is absent but an empty list for an empty array, so callers can
         * tell the two apart. Elements go through toString, so a number is kept as its text.
         */
        private fun retrievePinnedLocations(json: JSONObject): List<String>? {
            val pinnedCountriesJson = json.getJsonArrayOrNull(KEY_PINNED_COUNTRIES)
            pinnedCountriesJson?.run {
                val pinnedCountries = mutableListOf<String>()
                forEachIndexed { _: Any, index: Int ->
                    pinnedCountries.add(pinnedCountriesJson.get(index).toString())
                }
                return pinnedCountries
            }
            return null
        }

        /**
         * Unlike the pinned list, an absent key gives an empty list, and getString is used for
         * each element.
         */
        private fun retrieveSupportedCountries(json: JSONObject): List<String> {
            val supportedCountriesJson = json.getJsonArrayOrNull(KEY_SUPPORTED_COUNTRIES)
            supportedCountriesJson?.run {
                val pinnedCountries = mutableListOf<String>()
                forEachIndexed { _: Any, index: Int ->
                    pinnedCountries.add(supportedCountriesJson.getString(index))
                }
                return pinnedCountries
            }
            return emptyList()
        }

        /**
         * Each element of verificationSteps is read as an array of id strings, and ids that
         * DocumentType.fromId can't resolve are dropped. A group left empty is skipped entirely,
         * so three groups whose middle one has no known ids yield two groups.
         */
        private fun retrieveDocumentUploadSteps(json: JSONObject): List<List<DocumentType>> {
            val uploadSteps = mutableListOf<List<DocumentType>>()
            // The reified cast throws ClassCastException for a non-array element, and fromJson
            // does not catch that exception.
            json.getJsonArrayOrNull(KEY_VERIFICATION_STEPS)?.forEach { jsonArray: JSONArray ->
                mutableListOf<DocumentType>().apply {
                    jsonArray.forEach { jsonString: String ->
                        DocumentType.fromId(jsonString)?.also { add(it) }
                    }
                }.takeIf {
                    it.isNotEmpty()
                }?.also { uploadSteps.add(it) }
            }
            return uploadSteps.toList()
        }

        /**
         * The "none" fallback applies only when verificationPatterns is absent or isn't an object.
         */
        private fun retrieveBiometryType(json: JSONObject): String {
            return json.optJSONObject(KEY_VERIFICATION_PATTERNS)
                ?.optString(KEY_BIOMETRICS)
                ?: "none"
        }

        /**
         * Step order is fixed: document groups, then biometry, then SMS, then email.
         */
        private fun transformFlowDataToSteps(json: JSONObject): List<VerificationStep> {
            val steps = mutableListOf<VerificationStep>()
            // The index is the position among kept groups, so it has no gaps.
            retrieveDocumentUploadSteps(json).forEachIndexed { index, documents ->
                steps.add(DocumentUpload(documents, index))
            }
            when (retrieveBiometryType(json)) {
                // voice+liveness adds two steps, voice liveness followed by selfie video.
                VALUE_BIOMETRICS_VOICE_LIVENESS -> {
                    steps.add(BiometryUpload(BiometryType.VOICE_LIVENESS))
                    steps.add(BiometryUpload(BiometryType.SELFIE_VIDEO))
                }
                VALUE_BIOMETRICS_SELFIE -> steps.add(BiometryUpload(BiometryType.SELFIE))
                VALUE_BIOMETRICS_LIVENESS -> steps.add(BiometryUpload(BiometryType.SELFIE_VIDEO))
            }

            // The SMS step is added only when the value is exactly "sms".
            json.getJsonObjectOrNull(KEY_VERIFICATION_PATTERNS)
                ?.getStringOrNull("phone-ownership-validation")
                ?.takeIf { it == "sms" }
                ?.also { steps.add(SmsUpload.fromJson()) }

            // Any present value other than "none" adds the step, and "optional" sets the first
            // argument to true.
            json.getJsonObjectOrNull(KEY_VERIFICATION_PATTERNS)
                ?.getStringOrNull("email-ownership-validation")
                ?.takeIf { it != "none" }
                ?.also { steps.add(EmailVerification(it == "optional", 5, 30000)) }

            return steps
        }

        private const val KEY_ID = "_id"
        private const val KEY_NAME = "name"
        private const val KEY_VERIFICATION_STEPS = "verificationSteps"
        private const val KEY_VERIFICATION_PATTERNS = "verificationPatterns"
        private const val KEY_BIOMETRICS = "biometrics"
        private const val KEY_STYLE = "style"
        private const val KEY_COLOR = "color"
        private const val KEY_LOGO_URL = "logoUrl"
        private const val KEY_PINNED_COUNTRIES = "pinnedCountries"
        private const val KEY_SUPPORTED_COUNTRIES = "supportedCountries"
        private const val DENY_UPLOADS_FROM_MOBILE_GALLERY = "denyUploadsFromMobileGallery"

        private const val VALUE_BIOMETRICS_VOICE_LIVENESS = "voice+liveness"
        private const val VALUE_BIOMETRICS_SELFIE = "selfie"
        private const val VALUE_BIOMETRICS_LIVENESS = "liveness"
        private const val TITLE_RED = "red"
        private const val TITLE_BLUE = "blue"
        private const val TITLE_YELLOW = "yellow"
        private const val TITLE_ORANGE = "orange"
        private const val TITLE_PINK = "pink"
        private const val TITLE_GREEN = "green"
        private const val VALUE_RED = "#EB5757"
        private const val VALUE_BLUE = "#2196F3"
        private const val VALUE_YELLOW = "#FFBD00"
        private const val VALUE_ORANGE = "#F2994A"
        private const val VALUE_PINK = "#FF527E"
        private const val VALUE_GREEN = "#00B257"
        private const val VALUE_LOGO_ABSENCE_FLAG = "null"
    }

    val hasVoiceLivenessVerification: Boolean get() {
        return verificationSteps.any { it is BiometryUpload && it.biometryType == BiometryType.VOICE_LIVENESS }
    }

    /**
     * Reports the first biometry step, so a voice+liveness flow gives VOICE_LIVENESS. The NONE id
     * is returned when the flow has no biometry step.
     */
    val biometryType: String
        get() = verificationSteps
            .firstOrNull { it is BiometryUpload }
            ?.let { it as BiometryUpload}
            ?.biometryType?.id ?: BiometryType.NONE.id

    /**
     * Rebuilds the document groups from the steps in the order they were added.
     */
    val documentUploadSteps: List<List<DocumentType>> get() =
        verificationSteps.filterIsInstance<DocumentUpload>().map { it.acceptableDocuments }
}
