/*
 * Media sources, each carrying the string id that goes into the analytics JSON.
 */
package com.obtafen.mati_sdk.analytics.events

enum class MediaSource(val id: String) {
    CAMERA("camera"), GALLERY("gallery"), NATIVE_CAMERA("nativeCamera")
}
