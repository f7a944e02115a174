/*
 * Base for camera screens that record video: it builds the CameraX VideoCapture use case that the
 * parent CameraFragment binds, and asks for camera and microphone access before the camera is set
 * up. Subclasses start and stop recording through the protected helpers. They get the saved file,
 * capture errors or a max-duration signal through the abstract callbacks. A timer coroutine starts
 * with each recording and is cancelled when the recording is saved, fails, or use case binding
 * fails, so onMaxDurationReached is not called after a result has been delivered.
 */
package com.obtafen.mati_sdk.ui.camera

import android.Manifest
import androidx.annotation.LayoutRes
import androidx.camera.core.AspectRatio
import androidx.camera.core.VideoCapture
import androidx.core.app.ActivityCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.hasAudioPermission
import com.obtafen.mati_sdk.hasCameraPermission
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.io.File

abstract class VideoCameraFragment(@LayoutRes layoutId: Int) : CameraFragment(layoutId) {

    /**
     * Set only by createMainUseCase and null until the parent builds the use case, so the start,
     * stop and rotation helpers do nothing before then.
     */
    private var videoCapture: VideoCapture? = null
    /**
     * Volatile because the capture callbacks cancel the timer on cameraExecutor, while setUpTimer
     * assigns it from the thread that starts recording.
     */
    @Volatile
    private var timerJob: Job? = null

    override fun createMainUseCase(
        @AspectRatio.Ratio screenAspectRatio: Int,
        rotation: Int
    ): VideoCapture {
        return VideoCapture.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build().also {
                // Keeps the instance that gets bound, so later recordings and rotation updates go
                // to the same use case.
                videoCapture = it
            }
    }

    /**
     * Requests only the permissions still missing; when both are already granted the camera is set
     * up at once without a dialog.
     */
    override fun checkPermissionAndOpenCamera() {
        val ctx = requireContext()
        val permissions = mutableListOf<String>()
        if (!ctx.hasCameraPermission()) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (!ctx.hasAudioPermission()) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (permissions.isEmpty()) {
            setUpCamera()
        } else {
            cameraPermissionResult.launch(permissions.toTypedArray())
        }
    }

    /**
     * Recording limit in milliseconds, as passed to delay; for example 30000 makes
     * onMaxDurationReached fire 30 seconds after recording starts, unless the timer is cancelled
     * first.
     */
    protected abstract val maxDuration: Long

    override fun onDisplayChanged() {
        // Videos recorded after the display turns then carry the new orientation.
        videoCapture?.setTargetRotation(requireView().display.rotation)
    }

    override fun onUseCaseBindingFailed(exc: Exception) {
        // Without a bound use case no recording can complete, so a pending timer is dropped
        // instead of firing onMaxDurationReached.
        cancelTimer()
    }

    /**
     * Created in a property initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    private val cameraPermissionResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            val deniedPermissions = mutableListOf<String>()
            for (permission in it.entries) {
                if (!permission.value) {
                    deniedPermissions.add(permission.key)
                }
            }

            // Every requested permission was granted; the request only held the ones that were
            // missing, so the camera can now be set up.
            if (deniedPermissions.isEmpty()) {
                setUpCamera()
            } else {
                // A denied permission without rationale means the user chose "don't ask again"
                for (permission in deniedPermissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getKycActivity()!!,
                            permission
                        )
                    ) {
                        continue
                    } else {
                        // The first permanently denied permission in the list is reported and
                        // onPermissionDenied is skipped; e.g. with CAMERA denied once and
                        // RECORD_AUDIO denied for good, only
                        // onPermissionPermanentlyDenied(RECORD_AUDIO) is called.
                        onPermissionPermanentlyDenied(permission)
                        return@registerForActivityResult
                    }
                }
                // Reached only when every denied permission can still be asked for again.
                onPermissionDenied(deniedPermissions.toTypedArray())
            }
        }

    protected fun startRecordingVideo() {
        videoCapture?.let { capture ->
            val videoFile = createFile(VIDEO_EXTENSION)
            val outputFileOptions = VideoCapture.OutputFileOptions.Builder(videoFile).build()
            // The countdown starts before recording is requested; both callbacks below cancel it.
            setUpTimer()
            capture.startRecording(outputFileOptions, cameraExecutor, object :
                VideoCapture.OnVideoSavedCallback {
                override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                    // Callbacks run on cameraExecutor; the timer is cancelled first so a late
                    // timeout cannot follow the result.
                    cancelTimer()
                    onVideoSaved(videoFile)
                }

                override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                    cancelTimer()
                    onVideoCaptureException(videoCaptureError, message, cause)
                }

            })
        }
    }

    private fun setUpTimer() {
        // The job is cancelled when the fragment lifecycle is destroyed, and the code after the
        // delay waits until the fragment is at least STARTED.
        timerJob = lifecycleScope.launchWhenStarted {
            delay(maxDuration)
            onMaxDurationReached()
        }
    }

    /**
     * With no pending timer this does nothing; clearing the field lets a later setUpTimer start
     * fresh.
     */
    internal fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Returns null when no use case exists; the saved file arrives later through onVideoSaved once
     * the capture finishes writing.
     */
    protected fun stopRecordingVideo() = videoCapture?.stopRecording()

    protected abstract fun onVideoCaptureException(
        videoCaptureError: Int,
        message: String,
        cause: Throwable?
    )

    protected abstract fun onVideoSaved(videoFile: File)

    protected abstract fun onMaxDurationReached()

    companion object {
        private const val VIDEO_EXTENSION = ".mp4"
    }
}
