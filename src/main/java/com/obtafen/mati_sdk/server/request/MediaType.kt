/*
 * Pairs each upload kind's input id with the multipart field name its file is sent under.
 */
package com.obtafen.mati_sdk.server.request

enum class MediaType(val code: String, val multiPartKey: String) {
    DOCUMENT("document-photo", "document"),
    SELFIE("selfie-photo", "selfie"),
    /**
     * Both video kinds use the "video" field and differ only by input id.
     */
    LIVENESS("selfie-video", "video"),
    VOICE_LIVENESS("voice-video", "video")
}
