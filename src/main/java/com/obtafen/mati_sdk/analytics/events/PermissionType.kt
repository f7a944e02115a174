/*
 * Maps Android permission name strings to analytics permission types, each with a string id.
 */
package com.obtafen.mati_sdk.analytics.events

import android.Manifest

enum class PermissionType(val id: String) {
    CAMERA("camera"), MICROPHONE("microphone"), NONE("none");

    companion object {
        fun fromAndroidPermission(androidermission: String): PermissionType {
            // Only the camera and record-audio permissions are recognised; any other name yields
            // NONE.
            return when (androidermission) {
                Manifest.permission.CAMERA -> CAMERA
                Manifest.permission.RECORD_AUDIO -> MICROPHONE
                else -> NONE
            }
        }
    }
}
