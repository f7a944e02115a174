// Stand-in for the device's cameras and its camera app, for runs under Robolectric (test sources).
// install() gives the device a front and a back camera that CameraX lists; Robolectric has no frames
// to stream, so binding the use cases fails and the SDK's camera screens take their own fallback,
// the system camera app (ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE). answer() plays that app: it
// writes the file the run provides to the intent's EXTRA_OUTPUT and returns RESULT_OK; it answers a
// file pick (ACTION_GET_CONTENT) with that file too.
package com.bravirex.stubs.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

object StandInCamera {

    /** Adds the cameras and grants the camera and microphone permissions; call before the SDK starts. */
    fun install(app: Application) {
        val manager = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).forEachIndexed { id, facing ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).apply {
                set(CameraCharacteristics.LENS_FACING, facing)
                set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
                set(CameraCharacteristics.SENSOR_ORIENTATION, if (facing == CameraCharacteristics.LENS_FACING_FRONT) 270 else 90)
                // HAL formats: JPEG (BLOB), private and YUV, each at 640x480
                set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(0x21, Size(640, 480)).addOutputSize(0x22, Size(640, 480)).addOutputSize(0x23, Size(640, 480))
                    .build())
            }
            shadowOf(manager).addCamera(id.toString(), characteristics)
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Answers the camera app or file pick that [activity] has started with [input], as the user
     * would take or pick it; false when no such request is waiting.
     */
    fun answer(activity: Activity, input: File): Boolean {
        val request = shadowOf(activity).peekNextStartedActivityForResult() ?: return false
        val intent = request.intent
        val result = when (intent.action ?: return false) {
            MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE -> {
                val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: return false
                activity.contentResolver.openOutputStream(output)!!.use { it.write(input.readBytes()) }
                Intent()
            }
            Intent.ACTION_GET_CONTENT -> Intent().setData(Uri.fromFile(input))
            else -> return false
        }
        shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result)
        return true
    }
}
