/*
 * Sends the phone number, country codes, locale and received confirmation code to the same phone
 * input that PhoneUploadRequest uses. The token and verification id come from AccessData, and the
 * locale defaults to "en_US".
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.server.AccessData

import org.json.JSONObject

class SmsUploadRequest(
    accessData: AccessData,
    phoneNumber: String,
    selectedCountry: Country,
    confirmationCode: String,
    locale: String = "en_US"
) : DataUploadRequest(
    accessData.accessToken,
        accessData.verificationId,
        "phone-number-with-confirmation-code",
    JSONObject().apply {
        put("phoneNumber", phoneNumber)
        put("countryCode", selectedCountry.code)
        /**
         * The confirmation code is the only field PhoneUploadRequest does not send.
         */
        put("confirmationCode", confirmationCode)
        put("dialingCode", selectedCountry.dialingCode)
        put("locale", locale)
    }
)
