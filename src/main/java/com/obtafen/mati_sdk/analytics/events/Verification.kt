/*
 * Builds a verification event whose description holds the required document groups (formatted by
 * transformRequiredDocuments), the count passed in and the biometry type. The state and step
 * objects then add their own keys to that same description object.
 */
package com.obtafen.mati_sdk.analytics.events

import com.obtafen.mati_sdk.ui.VerificationStep
import org.json.JSONObject

class Verification(
    val verificationState: VerificationState,
    val verificationStep: VerificationStep,
    val requiredDocuments: List<List<String>>,
    val requiredDocumentsCount: Int,
    val biometryType: String
) : AnalyticEvent("verification") {

    override fun getDescriptionJson(): JSONObject {
        val json = JSONObject()
        json.put("requiredDocuments", transformRequiredDocuments(requiredDocuments))
        json.put("requiredDocumentsCount", requiredDocumentsCount)
        json.put("biometryType", biometryType)
        verificationState.putToJson(json)
        verificationStep.putToJson(json)
        return json
    }
}
