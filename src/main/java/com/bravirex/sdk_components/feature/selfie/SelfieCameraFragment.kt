/*
 * Runs a selfie capture screen that uses the front camera by default and shows the capture button
 * only while the face detector reports true. A capture disables the button, and the base camera
 * then either saves a file or raises an exception. Saved files are decoded, scaled and rewritten
 * to a fresh output path before analytics are sent and the preview screen opens. Capture and bind
 * errors hand off to launchTakePhoto, whose result comes back through takePhotoResultLauncher and
 * goes through the same decode, scale and preview steps. A failed decode on either path opens the
 * generic error screen.
 */
package com.bravirex.sdk_components.feature.selfie

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import app.mapper.ErrorMapper
import org.koin.android.ext.android.get
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.SelfieCaptureBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.ImageFileUtils
import com.bravirex.sdk_components.core.utils.LoadResult
import com.bravirex.sdk_components.core.utils.TakePhotoHost
import com.bravirex.sdk_components.core.utils.launchTakePhoto
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.PhotoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.CameraFaceDetector
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as TakePhotoHost, so it supplies the launcher and temp URI that launchTakePhoto works
 * with.
 */
internal class SelfieCameraFragment :
    PhotoCameraFragment(LayoutIds.metamap_fragment_take_selfie),
    TakePhotoHost {

    // ========================================
    // Dependencies
    // ========================================

    private val cameraFaceDetector: CameraFaceDetector by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    // ========================================
    // Screen Properties
    // ========================================

    override val screenName: String = "selfieCamera"

    /**
     * Starts on the front lens, and isReversedHorizontal is derived from it, so any change to this
     * value also changes whether the preview is mirrored.
     */
    @CameraSelector.LensFacing
    protected override var lensFacing = CameraSelector.LENS_FACING_FRONT

    /**
     * The result callback checks only that this is non-null; the image it decodes is read from
     * ImageFileUtils' "temp" JPEG path, not from this URI.
     */
    override var latestTmpUri: Uri? = null

    // ========================================
    // Activity Result Launchers
    // ========================================

    override val takePhotoResultLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess && latestTmpUri != null) {
                // If the fragment is detached when the result arrives, the photo is dropped
                // without navigation.
                val context = context ?: return@registerForActivityResult
                val tempPath = ImageFileUtils.getJpegPath(context, "temp")
                // Unlike onImageSaved, this decode and the save below run directly in the result
                // callback, with no switch to Dispatchers.IO.
                val bitmapResult = ImageFileUtils.decodeScaledBitmap(tempPath)
                when (bitmapResult) {
                    is LoadResult.Success -> {
                        // A new output path is created for each capture, and the scaled JPEG is
                        // written there rather than over the temp file.
                        val outputPath = ImageFileUtils.createOutputPath(context)
                        ImageFileUtils.saveScaledJpeg(bitmapResult.bitmap, tempPath, outputPath)
                        navigateToPreview(outputPath, MediaSource.NATIVE_CAMERA)
                    }

                    else -> navigation.navigate(
                        BaseErrorFragment.createNavigation(
                            ErrorMapper.toErrorScreenInput(
                                MediaVerificationError.OTHER,
                                requireContext()
                            )
                        )
                    )
                }
            }
        }

    // ========================================
    // View Binding
    // ========================================

    private val binding by ViewBindingProperty { fragment ->
        SelfieCaptureBinding.bind(fragment.requireView())
    }

    // ========================================
    // Lifecycle
    // ========================================

    override fun configureToolbar(toolbar: MetamapToolbar) {
        // The toolbar is given no theme, so the camera preview is shown without toolbar styling.
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override fun initPoweredByView(poweredBy: View, visible: Boolean) {
        // The caller's visible flag is ignored, so the powered-by view is always requested hidden
        // on this screen.
        super.initPoweredByView(poweredBy, false)
    }

    /**
     * A front-lens preview is mirrored; a back-lens preview is not.
     */
    override val isReversedHorizontal: Boolean
        get() = lensFacing == CameraSelector.LENS_FACING_FRONT

    override fun onDestroyView() {
        // The detector is stopped before the base class tears down the view, because its listener
        // writes to the capture button through binding.
        cameraFaceDetector.stop()
        super.onDestroyView()
    }

    // ========================================
    // Permission Handling
    // ========================================

    override fun onPermissionDenied(vararg permission: String) {
        // Every non-permanent denial, whatever permissions are passed, is handled by the rationale
        // path.
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        // A permanent denial leaves the camera and opens an info screen about that one permission.
        navigation.navigate(PermissionDenialInfoFragment.createNavigation(permission))
    }

    // ========================================
    // View Setup
    // ========================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            ivActionCapture.setOnClickListener(::onCaptureClicked)
            ivActionRotateCamera.setOnClickListener(::onSwitchCameraClicked)
        }
    }

    override val previewView: PreviewView
        get() = binding.pvPreviewView

    // ========================================
    // Camera Setup
    // ========================================

    override fun onUseCaseBindingSuccess(cameraSelector: CameraSelector) {
        // The face analysis use case is bound in its own bindToLifecycle call with the same
        // selector; if cameraProvider is null, nothing is bound and no analysis runs.
        val imageAnalyzer = cameraFaceDetector.createImageAnalysis()
        cameraProvider?.bindToLifecycle(this, cameraSelector, imageAnalyzer)

        // The listener's boolean alone decides the button state: true shows it, false makes it
        // INVISIBLE, which keeps its layout space so the other controls don't shift.
        cameraFaceDetector.setFaceDetectionListener { isVideoCall ->
            binding.ivActionCapture.visibility = if (isVideoCall) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    /**
     * Camera start-up failure goes to a hardware error screen with a retry label built from string
     * resources.
     */
    override fun onCameraInitFailed() {
        navigation.navigate(
            BaseErrorFragment.createNavigation(
                ErrorScreenFactory.createErrorScreenWithDefaults(
                    title = getString(StringResourceIds.metamap_hardware_error_heading),
                    description = getString(StringResourceIds.metamap_hardware_error_desc),
                    retryLabel = getString(StringResourceIds.metamap_label_retry)
                )
            )
        )
    }

    override fun onImageCaptureException(exc: ImageCaptureException) {
        // Callbacks that arrive after the view is destroyed are ignored.
        if (view != null) {
            // Re-enabling is deferred until the view lifecycle reaches STARTED, so binding is not
            // touched while the view is stopped.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                binding.ivActionCapture.isEnabled = true
            }

            // After a capture exception, the photo is taken through launchTakePhoto, and its
            // result returns in takePhotoResultLauncher.
            launchTakePhoto()
        }
    }

    override fun onImageSaved(file: File) {
        if (view != null) {
            // Decoding and writing the JPEG run on the IO dispatcher to keep file work off the
            // main thread.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // The context is re-read inside the coroutine because the fragment may have
                // detached while it was waiting to start.
                val context = context ?: return@launch
                val filePath = file.absolutePath
                val bitmapResult = ImageFileUtils.decodeScaledBitmap(filePath)

                when (bitmapResult) {
                    is LoadResult.Success -> {
                        val outputPath = ImageFileUtils.createOutputPath(context)
                        ImageFileUtils.saveScaledJpeg(bitmapResult.bitmap, filePath, outputPath)
                        // Going back to Main is required because both the view update and
                        // navigation must run on the main thread.
                        withContext(Dispatchers.Main) {
                            binding.ivActionCapture.isEnabled = true
                            navigateToPreview(outputPath, MediaSource.NATIVE_CAMERA)
                        }
                    }

                    else -> {
                        withContext(Dispatchers.Main) {
                            navigation.navigate(
                                BaseErrorFragment.createNavigation(
                                    ErrorMapper.toErrorScreenInput(
                                        MediaVerificationError.OTHER,
                                        requireContext()
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCameraBindError(exc: Exception) {
        // A bind failure uses the same launchTakePhoto route as a capture exception.
        launchTakePhoto()
    }

    // ========================================
    // Event Handlers
    // ========================================

    private fun onCaptureClicked(view: View) {
        // Disabling the button blocks double taps until onImageSaved or onImageCaptureException
        // turns it back on.
        view.isEnabled = false
        AnalyticsTracking.track(
            event = UserActionAnalyticsEvent(UserClickedEvent(), screenName, "capturePhotoButton")
        )
        // The capture runs only while the fragment is attached to an activity.
        if (activity != null) {
            takePicture()
        }
    }

    private fun onSwitchCameraClicked(view: View) {
        toggleLensFacing()
    }

    private fun navigateToPreview(path: String, source: MediaSource) {
        // The media-obtained event is tagged as a selfie with the source's label, and it is
        // tracked before navigation so it is sent even though this screen is left right after.
        AnalyticsTracking.track(
            event = BiometricEvent(
                uploadState = MediaObtainedUploadState(source.label),
                biometryType = BiometryType.SELFIE.label
            )
        )
        navigation.navigate(
            SelfiePreviewFragment.createNavigation(path)
        )
    }

    // ========================================
    // Companion Object
    // ========================================

    companion object {
        /**
         * The destination carries an empty Bundle, so this screen is opened with no arguments.
         */
        fun createSelfieCameraDestination(): NavDestination {
            return NavDestination(
                R.id.toSelfieCamera,
                Bundle()
            )
        }
    }
}
