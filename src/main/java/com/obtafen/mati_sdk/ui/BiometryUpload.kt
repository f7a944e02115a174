/*
 * A verification step holding a biometry type. toJson gives the standalone form read back by
 * fromJson, while putToJson nests the type and a "biometryUpload" name under "verificationStep" in
 * a caller-supplied object.
 */
package com.obtafen.mati_sdk.ui

import org.json.JSONObject

data class BiometryUpload(
    val biometryType: BiometryType
) : VerificationStep() {

    companion object {
        fun fromJson(jsonObj: JSONObject): VerificationStep {
            val id = jsonObj.getString("biometryType")
            // An unknown id becomes NONE instead of failing, though a missing "biometryType" key
            // still throws.
            val biometryType = BiometryType.fromJson(id)

            return BiometryUpload(
                biometryType = biometryType
            )
        }
    }

    override fun toJson(): String {
        val obj = JSONObject()
        obj.put("biometryType", biometryType.id)
        return obj.toString()
    }

    override fun putToJson(target: JSONObject) {
        val obj = JSONObject()

        obj.put("name", "biometryUpload")
        obj.put("biometryType", biometryType.id)

        target.put("verificationStep", obj)
    }
}
