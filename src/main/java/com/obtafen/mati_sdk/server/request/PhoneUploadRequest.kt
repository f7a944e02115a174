/*
 * Sends a phone number with its country code, dialing code and locale as the phone confirmation
 * input, without a code. Unlike SmsUploadRequest, the locale has no default here.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.models.Country

import org.json.JSONObject

class PhoneUploadRequest(
        accessToken: String,
        verificationId: String,
        phoneNumber: String,
        selectedCountry: Country,
        locale: String
) : DataUploadRequest(
        accessToken, verificationId, "phone-number-with-confirmation-code", JSONObject().apply {
    /**
     * The country supplies both codes, so the number itself need not include the dialing prefix.
     */
    put("phoneNumber", phoneNumber)
    put("countryCode", selectedCountry.code)
    put("dialingCode", selectedCountry.dialingCode)
    put("locale", locale)
}
)
