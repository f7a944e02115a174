/*
 * Uploads a selfie photo file under the "selfie" multipart field.
 */
package com.obtafen.mati_sdk.server.request

class SelfieUploadRequest(
        accessToken: String,
        verificationId: String,
        selfiePath: String
) : MediaUploadRequest(accessToken, verificationId, MediaType.SELFIE, selfiePath)
