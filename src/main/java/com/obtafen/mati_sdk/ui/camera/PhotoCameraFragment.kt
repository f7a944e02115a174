package com.obtafen.mati_sdk.ui.camera

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.app.ActivityCompat
import com.obtafen.mati_sdk.hasCameraPermission
import java.io.File

/**
 * Uses ImageCapture as the main use case, requests the camera permission, and saves photos into
 * the cache directory.
 */
abstract class PhotoCameraFragment(layoutResId: Int) : CameraFragment(layoutResId) {

    private var imageCapture: ImageCapture? = null

    /** Whether or not we should flip an image horizontally when it's captured **/
    protected abstract val flipHorizontally: Boolean

    override fun createMainUseCase(screenAspectRatio: Int, rotation: Int): ImageCapture {
        // ImageCapture
        val imageCaptureBuilder = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            // We request aspect ratio but no resolution to match preview config, but letting
            // CameraX optimize for whatever specific resolution best fits our use cases
            .setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation, we will have to call this again if rotation changes
            // during the lifecycle of this use case
            .setTargetRotation(rotation)

        return imageCaptureBuilder
            .build()
            .also {
                // Replaced on every rebind, so takePhoto and onDisplayChanged always act on the
                // currently bound instance.
                imageCapture = it
            }
    }

    override fun checkPermissionAndOpenCamera() {
        if (requireContext().hasCameraPermission()) {
            // Initialize CameraX, and prepare to bind the camera use cases
            setUpCamera()
        } else {
            cameraPermissionResult.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val cameraPermissionResult: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                setUpCamera()
            } else {
                val currentActivity = this.getKycActivity()!!
                // True means the user denied but can be asked again. False right after a denial
                // means further requests will not be shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        currentActivity, Manifest.permission.CAMERA
                    )
                ) {
                    // Called with no permission names.
                    onPermissionDenied()
                } else {
                    // permission got denied permanently
                    onPermissionPermanentlyDenied(Manifest.permission.CAMERA)
                }
            }
        }

    override fun onDisplayChanged() {
        // Keeps the orientation of saved photos in step with the display after rotation.
        imageCapture?.targetRotation = requireView().display.rotation
    }

    /**
     * Does nothing while imageCapture is null, i.e. before the use cases are bound.
     */
    protected fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        imageCapture?.apply {
            // Create output file to hold the image
            val photoFile = createFile(PHOTO_EXTENSION)
            val metadata = ImageCapture.Metadata().apply {
                // Mirror image if requested
                isReversedHorizontal = flipHorizontally
            }

            // Setup image capture listener which is triggered after photo has been taken
            takePicture(
                ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build(),
                cameraExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    // Both callbacks run on cameraExecutor, not the main thread, so overrides must
                    // switch threads before touching the UI.
                    override fun onError(exc: ImageCaptureException) {
                        onImageCaptureException(exc)
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        this@PhotoCameraFragment.onImageSaved(photoFile)
                    }
                }
            )

            // We can only change the foreground Drawable using API level 23+ API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Display flash animation to indicate that photo was captured
                view?.postDelayed(
                    {
                        // The flash starts 100 ms after the capture request and lasts 50 ms,
                        // whether or not the save succeeds. The view? calls skip it if the view is
                        // gone.
                        view?.foreground = ColorDrawable(Color.WHITE)
                        view?.postDelayed(
                            { view?.foreground = null }, 50L
                        )
                    }, 100L
                )
            }
        }
    }

    protected abstract fun onImageCaptureException(exc: ImageCaptureException)

    protected abstract fun onImageSaved(file: File)

    companion object {
        private const val PHOTO_EXTENSION = ".jpg"
    }
}
