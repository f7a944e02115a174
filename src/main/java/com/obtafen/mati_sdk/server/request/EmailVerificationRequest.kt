/*
 * Completes email verification by sending the address together with the confirmation code to the
 * same input as EmailSubmissionRequest.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.server.AccessData

import org.json.JSONObject

class EmailVerificationRequest(
    accessData: AccessData,
    email: String,
    code: String,
    locale: String = "en_US"
): VerificationRequest(
    accessData.accessToken,
    accessData.verificationId,
    VerificationType.EMAIL_VERIFICATION.id,
    JSONObject().apply {
        put("emailAddress", email)
        /**
         * The confirmation code is the only body field that EmailSubmissionRequest does not send.
         */
        put("confirmationCode", code)
        put("locale", locale)
    }
)
