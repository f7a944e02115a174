/*
 * Takes a selfie with the front camera, re-encodes it as a full-quality JPEG at the "selfie" image
 * path, and passes that path to the preview screen. The in-app capture ends in onImageSaved, which
 * processes the file on the IO dispatcher and then returns to Main. When capture or camera binding
 * fails, it falls back to takePhotoWithOtherApp, whose result comes back through
 * takePhotoResultLauncher. Both paths meet in onPictureReady, which tracks the media source and
 * navigates on. The capture button is disabled on tap and enabled again by the save or
 * capture-error callbacks.
 */
package com.obtafen.mati_sdk.ui.selfie

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.BiometryUploadEvent
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.MediaObtained
import com.obtafen.mati_sdk.analytics.events.MediaSource
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.camera.PhotoCameraFragment
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.ui.permission_denial.PermissionDenialInfoFragment
import com.obtafen.mati_sdk.ui.utils.getImagePath
import com.obtafen.mati_sdk.ui.utils.rotateAndScaleDown
import com.obtafen.mati_sdk.ui.utils.takePhotoWithOtherApp
import com.obtafen.mati_sdk.ui.utils.PhotoCapture
import com.obtafen.mati_sdk.widgets.MatiToolbar
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SelfieCameraFragment : PhotoCameraFragment(R.layout.frag_take_selfie), PhotoCapture {

    companion object {
        fun destination() = MatiDestination(
            actionId = R.id.to_selfieCamera,
            args = Bundle()
        )
    }

    /**
     * Sent as the screen field of every UserAction tracked here.
     */
    override val screenName: String get() = "selfieCamera"

    override val flipHorizontally: Boolean = true

    /**
     * Capture starts on the front lens; the annotation limits this var to CameraSelector lens
     * constants.
     */
    @CameraSelector.LensFacing
    override var lensFacing: Int = CameraSelector.LENS_FACING_FRONT

    // Result of the fallback capture through another camera app, saved first to the "temp" path
    override val takePhotoResultLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess ->
        if (isSuccess && latestTmpUri != null) {
            // The image is only handled when the contract reports success and latestTmpUri is set;
            // the bitmap is read back from the "temp" image path, so the other app must have
            // written there.
            val imageFileName = requireContext().getImagePath("selfie")
            val bitmap = requireContext().getImagePath("temp").rotateAndScaleDown()
            // `use` closes the stream even if compress throws; the existing "selfie" file is
            // overwritten.
            FileOutputStream(imageFileName).use { out ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    out
                )
            }
            // NATIVE_CAMERA marks this path in analytics, against CAMERA for the in-app capture.
            onPictureReady(imageFileName, MediaSource.NATIVE_CAMERA)
        }
    }

    /**
     * Must be non-null for a successful external capture to be processed.
     */
    override var latestTmpUri: Uri? = null

    override val previewViewId: Int
        get() = R.id.previewView

    override fun onImageSaved(file: File) {
        // Decoding, rotating and compressing a full-size image is kept off the main thread; the
        // output path is the same one the fallback writes, so each new capture replaces the last.
        lifecycleScope.launch(Dispatchers.IO) {
            val dstPath = requireContext().getImagePath("selfie")
            FileOutputStream(dstPath).use { out ->
                file.absolutePath.rotateAndScaleDown().compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    out
                )
            }
            // Views and navigation are touched only after switching back to Main.
            withContext(Dispatchers.Main) {
                // Undoes the disable from the click listener so a retake is possible.
                captureIV.isEnabled = true
                onPictureReady(dstPath, MediaSource.CAMERA)
            }
        }
    }

    override fun onImageCaptureException(exc: ImageCaptureException) {
        // Re-enables the button through the Main dispatcher before falling back to the external
        // camera app.
        lifecycleScope.launch(Dispatchers.Main) { captureIV.isEnabled = true }
        takePhotoWithOtherApp()
    }

    override fun onUseCaseBindingFailed(exc: Exception) {
        takePhotoWithOtherApp()
    }

    /**
     * A denial that is not permanent only shows the rationale again; the permanent case is handled
     * below.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        getNavigation().navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    override fun onFrontBackCamerasNotFound() {
        getNavigation().navigateTo(
            MediaErrorFragment.destination(
                "Hardware error",
                "Could not open the camera"
            )
        )
    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var captureIV: ImageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        captureIV = view.findViewById(R.id.action_capture)
        captureIV.setOnClickListener {
            // Disabled to block repeated taps while a capture is in flight.
            it.isEnabled = false
            track(UserAction("capturePhotoButton", Clicked(), screenName))
            // The click is tracked even when kycActivity is null, but no photo is taken then.
            if (kycActivity != null) takePhoto()
        }
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.NONE)
    }

    /**
     * Shared endpoint for both capture paths; pPath must point to the finished JPEG.
     */
    fun onPictureReady(pPath: String, source: MediaSource) {
        track(BiometryUploadEvent(source = MediaObtained(source),
            biometryType = BiometryType.SELFIE))
        getNavigation().navigateTo(SelfiePreviewFragment.destination(pPath))
    }
}
