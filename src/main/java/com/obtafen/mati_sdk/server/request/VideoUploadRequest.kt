/*
 * Uploads a liveness selfie video under the "video" multipart field.
 */
package com.obtafen.mati_sdk.server.request

class VideoUploadRequest(
        accessToken: String,
        verificationId: String,
        videoPath: String
) : MediaUploadRequest(accessToken, verificationId, MediaType.LIVENESS, videoPath)
