package com.bravirex.sdk_components.featue_common.ui.camera

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.window.layout.WindowMetricsCalculator
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.hasCameraPermission
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Binds preview and capture use cases once camera permission is granted, falling back to the other
 * lens when the requested one is missing.
 */
internal abstract class PhotoCameraFragment(
    layoutId: Int
) : BaseVerificationFragment(layoutId), PermissionRationaleListener {

    /** Blocking camera operations are performed using this executor */
    protected lateinit var cameraExecutor: ExecutorService

    /** Camera provider. Can be null if requestCameraProvider() has not completed yet */
    protected var cameraProvider: ProcessCameraProvider? = null
        private set

    private var displayId: Int = -1
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null

    protected abstract val previewView: PreviewView

    /** Image capture is reversed horizontally (i.e. mirrored). */
    protected abstract val isReversedHorizontal: Boolean

    /** Lens facing that we will use. One of CameraSelector.LENS_FACING constants. **/
    protected abstract var lensFacing: @CameraSelector.LensFacing Int

    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        // Only rotation of the preview's own display is applied, so saved photos follow device
        // rotation without rebinding the camera.
        override fun onDisplayChanged(displayId: Int) {
            // Display events can still arrive after the view is destroyed.
            val view = view ?: return

            if (displayId == this@PhotoCameraFragment.displayId) {
                val rotation = view.display?.rotation

                Log.d(TAG, "Rotation changed: $rotation")
                rotation?.let { imageCapture?.targetRotation = it }
            }
        }
    }

    /**
     * Set up the necessary steps to display a preview from the camera
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cameraExecutor = Executors.newSingleThreadExecutor()

        displayManager.registerDisplayListener(displayListener, null)

        // Posting waits until the view is attached, so its display is available.
        previewView.post {
            displayId = previewView.display.displayId

            checkPermissionAndOpenCamera()
        }
    }

    /**
     * The executor and display listener are created in every onViewCreated, so both are released
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // release the tasks
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        cameraProvider?.unbindAll()
        cameraProvider = null
    }

    /**
     * Get the instance of camera provider and check if the returned cameraProvider's lensFacing
     * is supported by the device. If it is, proceed to bind the camera use cases to the lifecycleOwner,
     * otherwise notify that camera is failed to initialize
     */
    private fun requestCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor because CameraX binding must happen on the main
        // thread.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()

            // A missing provider is treated like having no usable lens.
            val cameraFacing = cameraProvider?.selectLensFacing(lensFacing) ?: -1

            // lensFacing may change here to the lens the device actually has.
            lensFacing = if (cameraFacing != -1) {
                cameraFacing
            } else {
                onCameraInitFailed()
                cameraProvider?.unbindAll()
                return@addListener
            }

            // Build and bind the camera use cases
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun computeAspectRatio(width: Int, height: Int): Int {
        // Using max over min ignores orientation. Example: 1080 x 2400 gives 2.22; the distance to
        // 16:9 is 0.44 and to 4:3 is 0.89, so 16:9 wins. A tie picks 4:3.
        val previewRatio: Double = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    protected open fun onUseCaseBindingSuccess(cameraSelector: CameraSelector) {}

    protected open fun takePicture() {
        // Does nothing until use cases are bound.
        val imageCapture = imageCapture ?: return

        // Create output file to hold the image
        val photoFile = createPhotoFile()

        // Setup image capture metadata
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = this@PhotoCameraFragment.isReversedHorizontal
        }

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // The callbacks run on cameraExecutor, not the main thread, so subclasses must switch
        // threads before touching views.
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    onImageCaptureException(exception)
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    this@PhotoCameraFragment.onImageSaved(photoFile)
                }
            })

        // We can only change the foreground Drawable using API level 23+ API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Display flash animation to indicate that photo was captured:
            // a short white overlay makes a flash effect while the photo is shot
            view?.postDelayed({
                view?.foreground = ColorDrawable(Color.WHITE)

                // Remove the white overlay again
                view?.postDelayed({ view?.foreground = null }, 50)
            }, 100)
        }
    }

    protected abstract fun onImageSaved(file: File)
    protected abstract fun onImageCaptureException(exc: ImageCaptureException)

    /** Declare and bind preview, capture and analysis use cases */
    private fun bindCameraUseCases() {

        val activity = activity
        val view = view

        // The provider future can complete after the fragment has lost its view or activity.
        if (activity == null || view == null) return

        // Get screen metrics used to setup camera for full screen resolution
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(requireActivity())
            .bounds

        Log.d(TAG, "Screen metrics: ${metrics.width()} x ${metrics.height()}")

        val screenAspectRatio = computeAspectRatio(metrics.width(), metrics.height())
        Log.d(TAG, "Preview aspect ratio: $screenAspectRatio")

        val rotation = previewView.display.rotation

        // Throws IllegalStateException if the provider was cleared before binding.
        val cameraProvider = checkNotNull(cameraProvider) {
            "Camera initialization failed."
        }

        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview instances
        val preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // ImageCapture instance for taking a photo
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()

        // A binding failure is passed to the subclass instead of being thrown.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )

            // Attach the viewfinder's surface provider to preview use case
            preview.setSurfaceProvider(previewView.surfaceProvider)

            onUseCaseBindingSuccess(cameraSelector)

        } catch (exc: Exception) {
            onCameraBindError(exc)
            Log.e(TAG, "Use case binding failed", exc)
        }
    }

    protected open fun createPhotoFile(): File {
        val outputDirectory = AppFileManager.getDataDir(requireContext())

        // Create timestamped output file to hold the image
        val fileName = SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis()) + ".jpg"
        val photoFile = File("$outputDirectory/$fileName")

        return photoFile
    }

    /**
     * The requested lens is only a preference, since selectLensFacing may pick the other one if it
     * is missing.
     */
    protected fun toggleLensFacing() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        checkPermissionAndOpenCamera()
    }

    override fun checkPermissionAndOpenCamera() {
        val context = requireContext()
        val isPermissionGranted = context.hasCameraPermission()

        if (isPermissionGranted) {
            requestCameraProvider()
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    abstract fun onPermissionDenied(vararg permissions: String)
    abstract fun onPermissionPermanentlyDenied(permission: String)
    protected abstract fun onCameraInitFailed()
    protected abstract fun onCameraBindError(e: Exception)

    /**
     * registerForActivityResult must run before the fragment is created, which is why this is a
     * property initializer.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                requestCameraProvider()
            } else {
                // Once the permission is denied, a false rationale result means the system will
                // not ask again, so the denial is treated as permanent.
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    // Called with no permission arguments.
                    onPermissionDenied()
                } else {
                    onPermissionPermanentlyDenied(Manifest.permission.CAMERA)
                }
            }
        }

    companion object {
        private val TAG = PhotoCameraFragment::class.java.simpleName

        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }
}
