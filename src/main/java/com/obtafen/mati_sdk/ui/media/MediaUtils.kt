/*
 * Camera2 and MediaRecorder helpers that build a preview, recording or photo capture session on a
 * camera device and suspend until the session's configured state arrives. The three session
 * builders share one flow: they register an observer on an ObservableCameraState, pass it as the
 * createCaptureSession callback, and resume the coroutine with the session or with null. The
 * recorder must go through setupFor before captureVideoAsync reads its surface. The remaining
 * helpers build a cache file path, pick a recording profile, compute EXIF rotation and animate
 * views.
 */
package com.obtafen.mati_sdk.ui.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.media.CamcorderProfile
import android.media.ExifInterface
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

// Maximum video duration in milliseconds
const val MAX_RECORDING_DURATION = 15000

/**
 * The file name is the current time in milliseconds, so it reads like "<cacheDir>/<millis>.mp4". A
 * null cacheDir gives a bare relative name such as "<millis>.mp4".
 */
internal fun Context.getVideoFilePath() =
    "${if (cacheDir == null) "" else "${cacheDir.absolutePath}/"}${System.currentTimeMillis()}.mp4"

@SuppressLint("InlinedApi", "WrongConstant")
internal fun MediaRecorder.setupFor(
    needAudio: Boolean,
    pathToMedia: String,
    profile: CamcorderProfile
) {
    // MediaRecorder expects its configuration in this order: sources, then output format, then
    // encoders and their parameters, then prepare. Moving these calls can make the recorder throw
    // IllegalStateException.
    setVideoSource(MediaRecorder.VideoSource.SURFACE)
    if (needAudio) setAudioSource(MediaRecorder.AudioSource.MIC)
    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    setVideoEncoder(
        when {
            // Below API 23 the recorder encodes H.263; from API 23 on it encodes H.264.
            Build.VERSION.SDK_INT < 23 -> MediaRecorder.VideoEncoder.H263
            else -> MediaRecorder.VideoEncoder.H264
        }
    )
    setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight)
    setVideoEncodingBitRate(profile.videoBitRate)
    setVideoFrameRate(profile.videoFrameRate)
    // The audio encoder and its settings are only applied when an audio source was set above.
    if (needAudio) {
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        setAudioEncodingBitRate(profile.audioBitRate)
        setAudioSamplingRate(profile.audioSampleRate)
    }
    // Force the recorder to save videos in portrait orientation
    setOrientationHint(270)
    setOutputFile(pathToMedia)
    // Recording is capped at MAX_RECORDING_DURATION, 15000 ms.
    setMaxDuration(MAX_RECORDING_DURATION)
    // After prepare the recorder's surface can be read and added as a capture target.
    prepare()
}

internal val supportedProfile: CamcorderProfile
    get() {
        val supportedProfiles = listOf(
            CamcorderProfile.QUALITY_480P,
            CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_QVGA,
            CamcorderProfile.QUALITY_CIF,
            CamcorderProfile.QUALITY_1080P
        )

        // Qualities are tried in list order, so 480P wins over 720P when both exist. If none is
        // available, first throws NoSuchElementException.
        return supportedProfiles.first {
            CamcorderProfile.hasProfile(it)
        }.let {
            CamcorderProfile.get(it)
        }
    }

@SuppressLint("MissingPermission")
internal fun CameraDevice.createPreviewSessionAsync(
    lifecycle: LifecycleOwner,
    previewSurface: Surface
): Deferred<CameraCaptureSession?> =
    lifecycle.lifecycleScope.async {
        // The same list is used both as the session's outputs and as the request targets.
        val targets = listOf(previewSurface)
        // Create capture request builder
        val builder = createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            targets.forEach { addTarget(it) }
        }
        // Prepare the callback which will resume the coroutine when the session is configured
        val cb = ObservableCameraState()
        // Create the session and await its result
        val session = suspendCancellableCoroutine<CameraCaptureSession?> { cont ->
            cb.observe(lifecycle) {
                // The observer is registered before createCaptureSession runs, so the state the
                // callback emits cannot arrive unobserved. A configured state starts the repeating
                // preview and returns the session. Any other state closes its session and resumes
                // with null.
                when (it) {
                    is ObservableCameraState.StateConfigured -> {
                        // Start the repeating request on the configured session
                        it.session.setRepeatingRequest(builder.build(), null, null)
                        cont.resume(it.session)
                    }
                    else -> {
                        it.session.close()
                        cont.resume(null)
                    }
                }
            }
            // With a null handler, the callback runs on the calling thread's looper.
            createCaptureSession(targets, cb, null)
        }
        // The observer is removed once the coroutine resumes, so later state changes no longer
        // reach it. The Deferred runs in the lifecycle scope and is cancelled with it.
        cb.removeObservers(lifecycle)
        return@async session
    }

internal fun CameraDevice.captureVideoAsync(
    lifecycle: LifecycleOwner,
    previewSurface: Surface,
    mediaRecorder: MediaRecorder
): Deferred<CameraCaptureSession?> =
    lifecycle.lifecycleScope.async {
        try {
            // mediaRecorder.surface only exists once the recorder is prepared, so setupFor must
            // run before this call.
            val targets = listOf(previewSurface, mediaRecorder.surface)
            // Create capture request builder
            val builder = createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                targets.forEach { addTarget(it) }
            }
            // Prepare the callback which will resume the coroutine when the session is configured
            val cb = ObservableCameraState()
            // Create the session and await its result
            val session = suspendCancellableCoroutine<CameraCaptureSession?> { cont ->
                cb.observe(lifecycle) {
                    when (it) {
                        is ObservableCameraState.StateConfigured -> {
                            // Start the repeating request and the recording
                            it.session.setRepeatingRequest(builder.build(), null, null)
                            // Recording starts only after the repeating request feeds the recorder
                            // surface.
                            mediaRecorder.start()
                            cont.resume(it.session)
                        }
                        else -> {
                            it.session.close()
                            cont.resume(null)
                        }
                    }
                }
                createCaptureSession(targets, cb, null)
            }
            cb.removeObservers(lifecycle)
            return@async session
        } catch (e: Exception) {
            // Any exception from building the request or starting the recorder is logged, and the
            // Deferred completes with null instead of failing.
            Log.e("Mediautils", "Mediarecorder strikes back $e")
            return@async null
        }
    }

internal suspend fun CameraDevice.photoPreviewAsync(
    lifecycle: LifecycleOwner,
    previewSurface: Surface,
    imageReader: ImageReader
): CameraCaptureSession? = withContext(lifecycle.lifecycleScope.coroutineContext) {
    try {
        // Both surfaces are session outputs, but the repeating request targets only the preview
        // surface, so the reader gets no frames from that request.
        val targets = listOf(previewSurface, imageReader.surface)
        // Create capture request builder
        val builder = createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            addTarget(previewSurface)
        }
        // Prepare the callback which will resume the coroutine when the session is configured
        val cb = ObservableCameraState()
        // Create the session and await its result
        val session = suspendCancellableCoroutine<CameraCaptureSession?> { cont ->
            cb.observe(lifecycle) {
                when (it) {
                    is ObservableCameraState.StateConfigured -> {
                        // Start the repeating request on the configured session
                        it.session.setRepeatingRequest(builder.build(), null, null)
                        cont.resume(it.session)
                    }
                    else -> {
                        it.session.close()
                        cont.resume(null)
                    }
                }
            }
            createCaptureSession(targets, cb, null)
        }
        cb.removeObservers(lifecycle)
        return@withContext session
    } catch (e: Exception) {
        Log.e("Mediautils", "Mediarecorder strikes back $e")
        return@withContext null
    }
}

/**
 * Fades the view from transparent to opaque and back, forever, after a 20 ms start offset. Each
 * half-cycle lasts duration milliseconds.
 */
internal fun View.blink(duration: Long) {
    startAnimation(AlphaAnimation(0.0f, 1.0f).apply {
        this.duration = duration
        startOffset = 20
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    })
}

/**
 * Maps display rotation and sensor orientation to an EXIF orientation constant.
 */
internal fun getOrientation(
    activity: Activity,
    characteristics: CameraCharacteristics
): Int {
    // Calculate device orientation relative to camera orientation to make
    // sure we're capturing right orientation of the photo
    val deviceOrientation = when (activity.windowManager.defaultDisplay.rotation) {
        // ROTATION_90 falls to the else branch and gives 0.
        Surface.ROTATION_0 -> 90
        Surface.ROTATION_180 -> 270
        Surface.ROTATION_270 -> 180
        else -> 0
    }
    // Examples: ROTATION_0 with a sensor of 270 gives (90 + 270 + 270) % 360 = 270, which maps to
    // ORIENTATION_ROTATE_270. ROTATION_90 with a sensor of 90 gives (0 + 90 + 270) % 360 = 0,
    // which maps to ORIENTATION_NORMAL. The !! throws if the characteristics lack
    // SENSOR_ORIENTATION.
    val relativeOrientation =
        (deviceOrientation + characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!! + 270) % 360

    // Return required ExifInterface rotation
    return when (relativeOrientation) {
        90 -> ExifInterface.ORIENTATION_ROTATE_90
        180 -> ExifInterface.ORIENTATION_ROTATE_180
        270 -> ExifInterface.ORIENTATION_ROTATE_270
        else -> ExifInterface.ORIENTATION_NORMAL
    }
}

/**
 * Observes this [LiveData] once: the first value delivered after subscribing is skipped,
 * the next one is passed to [observer] and the observer is then removed.
 */
internal fun <T> LiveData<T>.observeOnce(lifecycle: LifecycleOwner, observer: (T) -> Unit) {
    // Skips the value delivered right after subscribing
    var safeGuard = true
    observe(lifecycle, object : Observer<T> {
        override fun onChanged(value: T) {
            // LiveData hands a newly added observer its current value if one is set, and that is
            // the delivery skipped here. If no value is set yet, the first real change is the one
            // skipped.
            if (safeGuard) {
                safeGuard = false
            } else {
                observer(value)
                // Only this wrapper observer is removed, so other observers on the same LiveData
                // stay attached.
                removeObserver(this)
            }
        }
    })
}
