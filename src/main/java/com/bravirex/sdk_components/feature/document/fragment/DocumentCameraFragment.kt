/*
 * Camera screen for capturing one page of an identity document, with three ways to get an image:
 * an in-app CameraX shot, the system camera app as a fallback, and a gallery pick of an image or
 * PDF. Each path decodes a size-limited bitmap, saves it as a JPEG and opens
 * DocumentPreviewFragment with a DocPageStep, or opens an error screen when decoding fails. When
 * smart capture is enabled, an extra image-analysis use case is bound after the preview. Its
 * detection results draw document bounds and drive a timer in DocumentSmartProcessor, and that
 * processor can call takePicture by itself. takePicture locks the processor, and onImageSaved
 * releases the lock. The page, group and omit flag come from the arguments Bundle built by
 * createNavigation.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsMapper
import capture.engine.sdk.internal.feature.smart.CaptureStateHolder
import app.mapper.toErrorScreenInput
import app.util.isBrazilDrivingLicense
import org.koin.android.ext.android.inject
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.DocumentCameraBinding as MetamapFragmentDocumentCameraBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.core.utils.ImagePickerHost
import com.bravirex.sdk_components.core.utils.TakePhotoHost
import com.bravirex.sdk_components.core.utils.ImageFileUtils
import com.bravirex.sdk_components.core.utils.LoadResult
import com.bravirex.sdk_components.core.utils.MimeTypedGetContent
import com.bravirex.sdk_components.core.utils.PdfCheckResult
import com.bravirex.sdk_components.featue_common.ui.camera.PermissionRationaleListener
import com.bravirex.sdk_components.core.utils.copyContentToCache
import com.bravirex.sdk_components.core.utils.isPdf
import com.bravirex.sdk_components.core.utils.launchImagePicker
import com.bravirex.sdk_components.core.utils.launchTakePhoto
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.PhotoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.camera.smart_capture.DocumentSmartProcessor
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DocumentCameraFragment :
    PhotoCameraFragment(LayoutIds.metamap_fragment_document_camera), PermissionRationaleListener,
    ImagePickerHost, TakePhotoHost {

    private val binding by viewBinding(MetamapFragmentDocumentCameraBinding::bind)
    override val screenName: String = "documentCamera"

    /**
     * Throws if "ARG_DOC_PAGE" is absent, so this screen must be opened through createNavigation,
     * whose keys must stay identical to the ones read here.
     */
    private val docPage: DocPage<*> by lazy {
        requireArguments().getParcelable<DocPage<*>>("ARG_DOC_PAGE")!!
    }
    private val document: Document by lazy { docPage.document }
    /**
     * Bundle.getInt yields 0 when the key is missing.
     */
    private val group by lazy { requireArguments().getInt("ARG_DOC_GROUP") }
    private val canOmitFlow by lazy { requireArguments().getBoolean("ARG_CAN_OMIT_FLOW") }

    /**
     * Backing value for lensFacing; capture starts on the rear camera.
     */
    private var captureMode = CameraSelector.LENS_FACING_BACK

    private val smartProcessor: DocumentSmartProcessor by inject()

    /**
     * Only isSmartCaptureEnabled is read here; it decides both the overlay style and whether image
     * analysis is bound.
     */
    private val cameraConfig: CaptureStateHolder by inject()

    /**
     * onTakePhotoResult only checks this for null; the image it decodes is read from a fixed
     * "temp" JPEG path.
     */
    override var latestTmpUri: Uri? = null

    override val takePhotoResultLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess -> onTakePhotoResult(isSuccess) }

    /**
     * Limits the system picker to images and PDFs, the only inputs handlePickedUri converts.
     */
    override val itemPickResultLauncher = registerForActivityResult(
        MimeTypedGetContent().apply {
            mimeTypes = arrayOf("image/*", "application/pdf")
        }
    ) { uri: Uri? -> handlePickedUri(uri) }

    override var lensFacing: Int
        get() = captureMode
        set(value) {
            captureMode = value
        }

    override val previewView: PreviewView
        get() = binding.pvPreviewView
    override val isReversedHorizontal: Boolean
        get() = false

    /**
     * A null uri, meaning nothing was picked, does nothing. File work runs on Dispatchers.IO, and
     * navigation is switched back to Main. The DocPageStep gets the source path as the original
     * and the scaled JPEG as the preview image.
     */
    private fun handlePickedUri(uri: Uri?) {
        uri?.let { inputUri ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // Stops silently if the content cannot be copied or the fragment has been detached
                // meanwhile.
                val tempFile = copyContentToCache(inputUri) ?: return@launch
                val ctx = context ?: return@launch

                // Called for every picked file. The size cap depends on the document id and on
                // whether the file is a PDF, so a PDF and a photo of the same document may get
                // different limits.
                val rendered = ImageFileUtils.renderPdfFirstPage(
                    ctx, tempFile, ImageFileUtils.getMaxSizeForDocument(document.id, tempFile.isPdf())
                )
                if (showErrorIfFailure(rendered)) return@launch
                // A PDF whose first page rendered uses the rendered image path; a plain image
                // falls back to the cached copy, for example the tempFile path itself.
                val path = if (rendered is PdfCheckResult.Success) rendered.pathToPdf else tempFile.path

                val result = ImageFileUtils.decodeScaledBitmap(
                    path, ImageFileUtils.getMaxSizeForDocument(document.id, tempFile.isPdf())
                )
                // The cast on the next lines assumes that any result getting past this check is
                // LoadResult.Success.
                if (showErrorIfFailure(result)) return@launch

                val destPath = ImageFileUtils.getJpegPath(ctx)
                ImageFileUtils.saveScaledJpeg((result as LoadResult.Success).bitmap, path, destPath)
                withContext(Dispatchers.Main) {
                    navigation.navigate(
                        DocumentPreviewFragment.create(
                            DocPageStep(
                                docPage, group, path, destPath
                            ),
                            canOmit = canOmitFlow
                        )
                    )
                }
            }
        }
    }

    private fun setUpListeners() {
        // The button is disabled at once to block repeated captures; only onImageCaptureException
        // turns it back on.
        binding.captureButton.setOnClickListener {
            it.isEnabled = false
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    UserClickedEvent(), screenName, "capturePhotoButton"
                )
            )
            takePicture()
        }
    }

    private fun setUpGalleryIv() {
        // The gallery entry is hidden entirely when the verification flow disables gallery
        // uploads.
        if (verificationFlow.isGalleryDisabled()) {
            binding.ivActionOpenGallery.isVisible = false
        } else {
            binding.ivActionOpenGallery.isVisible = true
            binding.ivActionOpenGallery.setOnDebouncedClickListener {
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(), screenName, "pickFromGalleryButton"
                    )
                )
                launchImagePicker()
            }
        }
    }

    private fun setUpDescription() {
        val context = requireContext()
        // Driving licences, national IDs and custom docs get a side prefix, but only when the
        // document is valid and not a Brazilian licence. For example, a valid back page gives
        // "<back side label> : <title>".
        var documentTitle = DocumentResources.getDocumentTitle(context, document)
        if (document is DrivingLicense || document is NationalId || document is CustomDoc) {
            val matchStringRes = if (document.isValid() && !document.isBrazilDrivingLicense()) {
                if (docPage.isFront()) {
                    StringResourceIds.metamap_label_front_side
                } else {
                    StringResourceIds.metamap_label_back_side
                }
            } else {
                null
            }
            if (matchStringRes != null) {
                documentTitle = getString(matchStringRes) + " : " + documentTitle
            }
        }

        // With no number the subtitle is just the country name, or empty without a country; with a
        // number it becomes "Country, 123".
        val subtitle =
            if (document.number.isNullOrBlank()) {
                document.country?.name ?: ""
            } else {
                document.country!!.name + ", " + document.number
            }
        binding.infoText.text = documentTitle + "\n" + subtitle
    }

    /**
     * Custom documents get no overlay. A Brazilian licence uses its own overlay, hidden when smart
     * capture is on. Every other type uses the generic overlay, which shows only the preview image
     * in smart-capture mode.
     */
    private fun setUpOverlay() {
        if (document is CustomDoc) {
            binding.dcoOverlayBrazilianDL.isVisible = false
            binding.dcoOverlay.isVisible = false
        } else {
            val showOnlyPreviewImage = cameraConfig.isSmartCaptureEnabled()

            if (document.isBrazilDrivingLicense()) {
                binding.dcoOverlayBrazilianDL.isVisible = !showOnlyPreviewImage
                binding.dcoOverlay.isInvisible = true
                binding.dcoOverlayBrazilianDL.setDocumentPreviewImage(
                    AppCompatResources.getDrawable(requireContext(), DrawableIds.metamap_ic_dl_br_camera)
                )
            } else {
                binding.dcoOverlayBrazilianDL.isInvisible = true
                binding.dcoOverlay.setShowOnlyPreviewImage(showOnlyPreviewImage)
                // Driving licences and national IDs share the same front and back drawables. Any
                // other non-custom type throws here during view setup.
                val drawableRes = when (document) {
                    is DrivingLicense -> {
                        if (docPage.isFront()) DrawableIds.metamap_ic_dl_camera else DrawableIds.metamap_ic_dl_camera_back
                    }
                    is NationalId -> {
                        if (docPage.isFront()) DrawableIds.metamap_ic_dl_camera else DrawableIds.metamap_ic_dl_camera_back
                    }
                    is Passport -> DrawableIds.metamap_ic_passport_camera
                    is ProofOfResidency -> DrawableIds.metamap_ic_por_camera
                    else -> throw IllegalArgumentException("Unhandled document")
                }
                val drawable = AppCompatResources.getDrawable(requireContext(), drawableRes)
                binding.dcoOverlay.setDocumentPreviewImage(drawable)

                // The preview hint is shown only for the first few seconds
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(3000)
                    binding.dcoOverlay.setDocumentPreviewImage(null)
                }
            }
        }
    }

    /**
     * Called once from onViewCreated, after the base class has set up the view.
     */
    private fun setUpViews() {
        setUpListeners()
        setUpDescription()
        setUpOverlay()
        setUpGalleryIv()
    }

    /**
     * Result handler for the system camera fallback. It runs on the main thread, and the same
     * scaled JPEG path is used as both the original and the preview image.
     */
    private fun onTakePhotoResult(isSuccess: Boolean) {
        if (isSuccess && latestTmpUri != null) {
            val ctx = context ?: return
            val sourcePath = ImageFileUtils.getJpegPath(ctx, "temp")
            val result = ImageFileUtils.decodeScaledBitmap(
                sourcePath,
                ImageFileUtils.getMaxSizeForDocument(document.id)
            )
            // Success logs a native-camera media event and opens the preview. A decode failure
            // opens the generic OTHER error screen.
            val nextDestination = if (result is LoadResult.Success) {
                val path = ImageFileUtils.getJpegPath(ctx)
                ImageFileUtils.saveScaledJpeg(result.bitmap, sourcePath, path)
                AnalyticsTracking.track(
                    DocumentAnalyticsEvent(
                        uploadState = MediaObtainedUploadState(MediaSource.NATIVE_CAMERA.label),
                        documentInfo = DocumentAnalyticsMapper.map(docPage)
                    )
                )
                DocumentPreviewFragment.create(
                    DocPageStep(
                        docPage, group, path, path
                    ),
                    canOmit = canOmitFlow
                )
            } else {
                BaseErrorFragment.createNavigation(
                    toErrorScreenInput(MediaVerificationError.OTHER, requireContext())
                )
            }
            navigation.navigate(nextDestination)
        }
    }

    /**
     * Called after the base class binds its camera use cases. With smart capture off, nothing more
     * is bound. Otherwise the analysis is sized to documentScanView's current width and height.
     */
    override fun onUseCaseBindingSuccess(cameraSelector: CameraSelector) {
        if (!cameraConfig.isSmartCaptureEnabled()) return // no image analysis

        val imageAnalysis = smartProcessor.createDocumentAnalysis(
            width = binding.documentScanView.width,
            height = binding.documentScanView.height
        )
        cameraProvider?.bindToLifecycle(this, cameraSelector, imageAnalysis)

        // A null result or no detected document clears the drawn bounds; when no document is
        // found, the auto-capture timer is also cancelled. A detection starts the timer if it is
        // not already running. Bounds are drawn only when dstSize is present; otherwise the
        // callback returns after handling the timer.
        smartProcessor.setDocumentDetectionBody { detectResult ->
            if (detectResult != null) {
                if (!detectResult.isDocumentDetected) {
                    binding.documentScanView.clearDocumentBounds()
                    smartProcessor.cancelTimer()
                } else {
                    if (!smartProcessor.isTimerActive()) {
                        smartProcessor.startTimer()
                    }
                    binding.documentScanView.showDocumentBounds(
                        detectResult.points,
                        detectResult.orientation,
                        detectResult.dstSize ?: return@setDocumentDetectionBody
                    )
                }
            } else {
                binding.documentScanView.clearDocumentBounds()
            }
        }

        // Lets the smart processor trigger the same capture path as the button.
        smartProcessor.setTakePictureBody {
            takePicture()
        }
    }

    /**
     * Every capture, manual or automatic, locks the smart processor first; onImageSaved calls
     * releaseCaptureLockLater.
     */
    override fun takePicture() {
        smartProcessor.setCaptureLocked(true)
        super.takePicture()
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    /**
     * Passes false whatever the caller asks, so this screen never shows the powered-by view.
     */
    override fun initPoweredByView(poweredBy: View, showPoweredBy: Boolean) {
        super.initPoweredByView(poweredBy, false)
    }

    /**
     * Resets the smart processor before the view and binding go away.
     */
    override fun onDestroyView() {
        smartProcessor.reset()
        super.onDestroyView()
    }

    /**
     * Any denial that is not permanent leads to the permission rationale.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigate(PermissionDenialInfoFragment.createNavigation(permission))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    /**
     * Camera initialisation failure leads to a hardware error screen with a retry label.
     */
    override fun onCameraInitFailed() {
        val title = getString(StringResourceIds.metamap_hardware_error_heading)
        val message = getString(StringResourceIds.metamap_hardware_error_desc)
        val buttonText = getString(StringResourceIds.metamap_label_retry)

        val screenInput = ErrorScreenFactory.createErrorScreenWithDefaults(
            title = title,
            description = message,
            retryLabel = buttonText
        )
        navigation.navigate(BaseErrorFragment.createNavigation(screenInput))
    }

    /**
     * With a live view, the capture button is re-enabled on Main and capture falls back to the
     * system camera app. Without a view, the exception is ignored.
     */
    override fun onImageCaptureException(exc: ImageCaptureException) {
        if (view != null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                binding.captureButton.isEnabled = true
            }
            launchTakePhoto()
        }
    }

    /**
     * Bounds are cleared and the capture lock release is scheduled before any view check, so this
     * also happens after the view is gone.
     */
    override fun onImageSaved(file: File) {
        binding.documentScanView.clearDocumentBounds()
        smartProcessor.releaseCaptureLockLater()
        if (view != null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val ctx = context ?: return@launch
                val sourcePath = file.absolutePath
                val result = ImageFileUtils.decodeScaledBitmap(
                    sourcePath,
                    ImageFileUtils.getMaxSizeForDocument(document.id, file.isPdf())
                )
                val nextDestination =
                    if (result is LoadResult.Success) {
                        val path = ImageFileUtils.getJpegPath(ctx)
                        // After a smart capture, the bitmap is processed by
                        // DocumentSmartProcessor, and that step may return null.
                        val bitmap =
                            if (smartProcessor.isPictureTaken()) {
                                smartProcessor.processBitmap(result.bitmap)
                            } else {
                                result.bitmap
                            }
                        // A null bitmap saves nothing and leaves nextDestination null, which later
                        // routes to the error screen.
                        bitmap?.let { ImageFileUtils.saveScaledJpeg(it, sourcePath, path) }
                        // For a smart capture, the processed JPEG also serves as the original;
                        // otherwise the raw saved camera file is kept as the original.
                        val originalPath =
                            if (smartProcessor.isPictureTaken()) path else file.absolutePath
                        bitmap?.let { DocPageStep(docPage, group, originalPath, path) }
                    } else {
                        null
                    }
                withContext(Dispatchers.Main) {
                    if (nextDestination != null) {
                        AnalyticsTracking.track(
                            DocumentAnalyticsEvent(
                                uploadState = MediaObtainedUploadState(MediaSource.NATIVE_CAMERA.label),
                                documentInfo = DocumentAnalyticsMapper.map(docPage)
                            )
                        )
                        // Unlike the gallery and system camera paths, this passes true as the
                        // second argument to DocumentPreviewFragment.create.
                        navigation.navigate(
                            DocumentPreviewFragment.create(
                                nextDestination, true, canOmitFlow
                            )
                        )
                    } else {
                        navigation.navigate(
                            BaseErrorFragment.createNavigation(
                                toErrorScreenInput(
                                    MediaVerificationError.OTHER, requireContext()
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * If binding the camera fails, capture goes to the system camera app instead.
     */
    override fun onCameraBindError(exc: Exception) {
        launchTakePhoto()
    }

    companion object {
        /**
         * Builds the destination to this screen; the three keys must match the lazy reads of
         * docPage, group and canOmitFlow.
         */
        fun createNavigation(
            docPage: DocPage<*>, docGroup: Int, canOmitFlow: Boolean
        ) = NavDestination(
            ViewIds.toDocumentCamera, Bundle().apply {
                putParcelable("ARG_DOC_PAGE", docPage)
                putInt("ARG_DOC_GROUP", docGroup)
                putBoolean("ARG_CAN_OMIT_FLOW", canOmitFlow)
            }
        )
    }
}
