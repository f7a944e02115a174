/*
 * Uploads a voice liveness video under the "video" field with the "voice-video" input id.
 */
package com.obtafen.mati_sdk.server.request

class VoiceLivenessUploadRequest(
    accessToken: String,
    verificationId: String,
    videoPath: String
) : MediaUploadRequest(accessToken, verificationId, MediaType.VOICE_LIVENESS, videoPath)
