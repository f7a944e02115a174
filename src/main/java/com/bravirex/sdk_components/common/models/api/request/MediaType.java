/*
 * Names the media kinds used in API requests, each with a distinct path string and a broader
 * category. Categories are shared: VIDEO_LIVENESS, VOICE_LIVENESS and VIDEO_AGREEMENT all report
 * "video". Code that must tell these three apart has to use the path or the constant itself.
 */
package com.bravirex.sdk_components.common.models.api.request;

public enum MediaType {
    DOCUMENT("document-photo", "document"),
    CUSTOM_DOCUMENT("custom-document-photo", "custom-document"),
    SELFIE("selfie-photo", "selfie"),
    VIDEO_LIVENESS("selfie-video", "video"),
    VOICE_LIVENESS("voice-video", "video"),
    VIDEO_AGREEMENT("video-agreement", "video"),
    ESIGNATURE_IMAGE("electronic-signature-with-full-name", "media");

    private final String path;
    private final String category;

    MediaType(String path, String category) {
        this.path = path;
        this.category = category;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getCategory() {
        return this.category;
    }
}
