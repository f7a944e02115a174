/*
 * Submits an email address as the email verification input, without a confirmation code,
 * presumably to start confirmation; locale defaults to "en_US".
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.server.AccessData

import org.json.JSONObject

class EmailSubmissionRequest(
    accessData: AccessData,
    email: String,
    locale: String = "en_US"
): VerificationRequest(
    accessData.accessToken,
    accessData.verificationId,
    VerificationType.EMAIL_VERIFICATION.id,
    JSONObject().apply {
        put("emailAddress", email)
        put("locale", locale)
    }
)
