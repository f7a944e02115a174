package com.obtafen.mati_sdk.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.hardware.display.DisplayManager.DisplayListener
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses supply the preview view id, preferred lens, main use case and failure callbacks. The
 * camera opens only after the preview view has been laid out.
 */
abstract class CameraFragment(layoutResId: Int) : KYCBaseFragment(layoutResId) {

    // CameraExecutor which is used to take photos & analyze taken photos
    protected lateinit var cameraExecutor: ExecutorService

    private lateinit var viewFinder: PreviewView

    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null

    private var displayId: Int = -1

    @get:IdRes
    protected abstract val previewViewId: Int

    protected abstract var lensFacing: Int

    protected fun setUpCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor, so the lensFacing write and the binding happen
        // on the main thread.
        cameraProviderFuture.addListener(
            {
                // Camera provider is now guaranteed to be available
                cameraProvider = cameraProviderFuture.get()

                // if preferred is not available choose what is available
                val availableLensFacing = when (lensFacing) {
                    // Each preferred lens falls back to the other one. Any lensFacing value other
                    // than front or back throws IllegalStateException inside this listener.
                    CameraSelector.LENS_FACING_BACK -> {
                        if (hasBackCamera()) {
                            CameraSelector.LENS_FACING_BACK
                        }
                        else if (hasFrontCamera()) {
                            CameraSelector.LENS_FACING_FRONT
                        }
                        else {
                            onFrontBackCamerasNotFound()
                            MISSING_LENS_VALUE
                        }
                    }
                    CameraSelector.LENS_FACING_FRONT -> {
                        if (hasFrontCamera()) {
                            CameraSelector.LENS_FACING_FRONT
                        }
                        else if (hasBackCamera()) {
                            CameraSelector.LENS_FACING_BACK
                        }
                        else {
                            onFrontBackCamerasNotFound()
                            MISSING_LENS_VALUE
                        }
                    }
                    else -> error("Camera lens facing cannot have other value than ${CameraSelector.LENS_FACING_FRONT} or ${CameraSelector.LENS_FACING_BACK}")
                }

                // MISSING_LENS_VALUE means neither camera exists. onFrontBackCamerasNotFound has
                // already run, lensFacing is left unchanged and nothing is bound.
                if (availableLensFacing != MISSING_LENS_VALUE) {
                    // Overwritten with the lens actually found, so a later setUpCamera starts from
                    // the fallback.
                    lensFacing = availableLensFacing
                    // Build and bind the camera use cases
                    bindCameraUseCases()
                }

            },
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    /**
     * Checks the needed permissions and opens the camera once they are granted
     */
    protected abstract fun checkPermissionAndOpenCamera()

    /**
     * Returns big use case for which camera will be prepared (capturing photos or video)
     */
    abstract fun createMainUseCase(
        screenAspectRatio: Int,
        rotation: Int
    ): UseCase

    /**
     * Declare and bind preview, capture and analysis use cases
     */
    @SuppressLint("RestrictedApi", "UnsafeExperimentalUsageError")
    private fun bindCameraUseCases() {
        // Get screen metrics used to setup camera for full screen resolution
        val metrics = DisplayMetrics().also { viewFinder.display.getRealMetrics(it) }
        // getRealMetrics reports the full display size, including areas covered by system bars.
        Log.d(TAG, "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")

        // For example, 1080 x 2340 gives a ratio of 2.17, which is nearer 16:9 (1.78) than 4:3
        // (1.33), so RATIO_16_9 is chosen.
        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)
        Log.d(TAG, "Preview aspect ratio: $screenAspectRatio")

        // Rotation is read once here; later changes reach the use cases only through
        // onDisplayChanged.
        val rotation = viewFinder.display.rotation

        // CameraProvider
        val cameraProvider = cameraProvider ?: error("Camera initialization failed.")

        // CameraSelector
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview
        preview = Preview.Builder()
            // We request aspect ratio but no resolution
            .setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation
            .setTargetRotation(rotation)
            .build()

        // Built with the same ratio and rotation as the preview, so both outputs match.
        val mainUseCase = createMainUseCase(screenAspectRatio, rotation)

        // Must unbind the use-cases before re-binding them
        cameraProvider.unbindAll()

        // On failure everything is already unbound, and camera keeps its previous value because it
        // is assigned only on success.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                mainUseCase
            )

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            onUseCaseBindingFailed(exc)
            Log.e(TAG, "Use case binding failed", exc)
        }
    }

    /**
     *  [androidx.camera.core.ImageAnalysisConfig] requires enum value of
     *  [androidx.camera.core.AspectRatio]. Currently it has values of 4:3 and 16:9.
     *
     *  Detecting the most suitable ratio for dimensions provided in @params by counting absolute
     *  of preview ratio to one of the provided values.
     *
     *  @param width - preview width
     *  @param height - preview height
     *  @return suitable aspect ratio
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Using max/min makes orientation irrelevant: 1920x1080 and 1080x1920 both give 1.78.
        // Because of <=, a tie goes to 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= (abs(previewRatio - RATIO_16_9_VALUE))) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * [DisplayListener] initialization used to detect orientation changes
     */
    private val displayListener = object : DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Reacts only to the display recorded in displayId, which stays -1 until the posted layout
        // callback runs. Events arriving while the view is null are ignored.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraFragment.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                onDisplayChanged()
            }
        } ?: Unit
    }

    /** Called every time the display this fragment is shown on changes */
    protected abstract fun onDisplayChanged()

    @SuppressLint("RestrictedApi", "MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindCameraUseCases reads viewFinder, so setUpCamera must not run before this assignment.
        viewFinder = view.findViewById(previewViewId)

        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Listen for display changes to keep the rotation up to date
        displayManager.registerDisplayListener(displayListener, null)

        // Wait for the views to be properly laid out
        viewFinder.post {
            // Keep track of the display in which this view is attached
            displayId = viewFinder.display.displayId

            // Runs after layout, so viewFinder.display is attached. displayId is set first so
            // display events can be matched.
            checkPermissionAndOpenCamera()
        }
    }

    /**
     * shutdown() lets already queued tasks finish but rejects new ones, so no capture can be
     * started on this executor afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Shut down our background executor
        cameraExecutor.shutdown()

        // Unregister the display listener
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * Tries to open camera again, to be able to call it from permission flow
     */
    protected fun onPermissionRationaleShown() {
        // Re-runs the full permission check; if permission is now granted, the camera is set up
        // and bound again.
        checkPermissionAndOpenCamera()
    }

    private fun hasBackCamera(): Boolean {
        // Reports false while the provider is still null, before the provider listener has run.
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    protected abstract fun onUseCaseBindingFailed(exc: Exception)

    protected abstract fun onFrontBackCamerasNotFound()

    protected abstract fun onPermissionDenied(vararg permission: String)
    protected abstract fun onPermissionPermanentlyDenied(permission: String)

    protected fun createFile(ext: String): File {
        // Locale.US keeps the digits ASCII whatever the device locale. Two files created within
        // the same millisecond get the same name.
        val format = SimpleDateFormat(FORMAT, Locale.US)
        return File(
            requireContext().cacheDir, format.format(System.currentTimeMillis()) + ext
        )
    }

    companion object {
        private const val TAG = "CameraXBasic"
        private const val FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
        /**
         * Distinct from both CameraSelector lens constants, so it can signal that no camera was
         * found.
         */
        private const val MISSING_LENS_VALUE = -1
    }
}
