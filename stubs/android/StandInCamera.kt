// Stand-in for the device's cameras and its camera app, for runs under Robolectric (test sources).
// install() gives the device a front and a back camera that CameraX lists; Robolectric has no frames
// to stream, so binding the use cases fails and the SDK's camera screens take their own fallback,
// the system camera app (ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE). answer() plays that app: it
// writes the file the run provides to the intent's EXTRA_OUTPUT and returns RESULT_OK; it answers a
// file pick (ACTION_GET_CONTENT) with that file too. The video screens (VideoCameraFragment) have no
// camera-app fallback, and CameraX can't record here: finishRecording() plays their recorder, handing
// the screen a clip the run provides as the recording it finalized.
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
import androidx.camera.video.AudioStats
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.OutputOptions
import androidx.camera.video.OutputResults
import androidx.camera.video.RecordingStats
import androidx.camera.video.VideoRecordEvent
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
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

    /**
     * Plays the recorder of the video camera screen [screen]: copies [clip] into the app's files,
     * as the recording would be written, and hands the screen CameraX's finalize event for it
     * through the listener the screen gives the recorder. Returns the recorded file.
     */
    fun finishRecording(screen: Fragment, clip: File): File {
        val output = File(screen.requireContext().filesDir, clip.name).also { clip.copyTo(it, overwrite = true) }
        fun <T> make(type: Class<*>, name: String, vararg args: Pair<Class<*>, Any?>): T =
            type.getDeclaredMethod(name, *args.map { it.first }.toTypedArray()).run {
                isAccessible = true
                @Suppress("UNCHECKED_CAST")
                invoke(null, *args.map { it.second }.toTypedArray()) as T
            }
        val audio = make<AudioStats>(AudioStats::class.java, "of", Int::class.java to AudioStats.AUDIO_STATE_ACTIVE,
            Throwable::class.java to null, Double::class.java to 0.0, Long::class.java to 0L)
        val stats = make<RecordingStats>(RecordingStats::class.java, "of", Long::class.java to 2_000_000_000L,
            Long::class.java to output.length(), AudioStats::class.java to audio)
        val event = make<VideoRecordEvent.Finalize>(VideoRecordEvent::class.java, "finalize",
            OutputOptions::class.java to FileOutputOptions.Builder(output).build(), RecordingStats::class.java to stats,
            OutputResults::class.java to make<OutputResults>(OutputResults::class.java, "of", Uri::class.java to Uri.fromFile(output)))
        val listener = generateSequence<Class<*>>(screen.javaClass) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }.first { it.type == Consumer::class.java }
            .apply { isAccessible = true }.get(screen)
        @Suppress("UNCHECKED_CAST")
        (listener as Consumer<VideoRecordEvent>).accept(event)
        return output
    }
}
