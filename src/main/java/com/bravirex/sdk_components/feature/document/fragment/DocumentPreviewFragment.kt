/*
 * Shows a captured document page so the user can accept it or retake it. The page step, the frame
 * flag and the omit flag come from the arguments bundle that create builds, and lazy properties
 * read them. On accept, the front side of a driving licence, passport or national ID is first
 * checked for a face, and a page with no face goes to an error screen. Otherwise navigateToNext
 * picks the upload screen or the CPF entry screen. Retake and back press both delete the image
 * file before going back. The overlay and the image layout depend on showFrames, the smart-capture
 * state and the document type.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import capture.engine.sdk.internal.feature.smart.CaptureStateHolder
import app.mapper.ErrorMapper
import app.util.isBrazilDrivingLicense
import app.util.isBrazilMigratoryRegistry
import app.util.isBrazilNationalId
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.Dimens
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.DocumentCaptureBinding as MetamapFragmentDocumentPreviewBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.FileUtils
import com.bravirex.sdk_components.core.utils.loadFileIntoView
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.DocumentFaceDetector
import com.bravirex.sdk_components.featue_common.ui.camera.smart_capture.DocumentSmartProcessor
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import org.koin.android.ext.android.inject
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.launch

internal class DocumentPreviewFragment: BaseVerificationFragment(LayoutIds.metamap_fragment_document_preview) {

    /**
     * Sent as the screen name with both click analytics events in setUpListeners.
     */
    override val screenName: String = "documentPreview"

    /**
     * requireArguments throws if there are no arguments, and the !! throws if the parcelable is
     * absent, so this fragment must be opened through create.
     */
    private val docPageStep: DocPageStep<*> by lazy { requireArguments().getParcelable<DocPageStep<*>>(ARG_DOC_PAGE)!! }

    private val showFrames: Boolean by lazy { requireArguments().getBoolean(ARG_SHOW_FRAMES) }

    private val canOmit: Boolean by lazy { requireArguments().getBoolean(ARG_CAN_OMIT) }

    private val binding: MetamapFragmentDocumentPreviewBinding by viewBinding(MetamapFragmentDocumentPreviewBinding::bind)

    private val documentSmartProcessor: DocumentSmartProcessor by inject()

    private val mediaState: CaptureStateHolder by inject()

    private val documentFaceDetector: DocumentFaceDetector by inject()

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    /**
     * Ignores the caller's flag and always passes false to the base implementation.
     */
    override fun initPoweredByView(poweredBy: View, showPoweredBy: Boolean) {
        super.initPoweredByView(poweredBy, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is removed with the
        // fragment. Like retake, it deletes the captured file before going back.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppFileManager.clearPath(docPageStep.imagePath)
                navigation.navigateUp()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters here: applyImageConstraints runs second and can set dcoOverlay to
        // INVISIBLE, overriding the value chosen here.
        updateOverlayVisibility()
        applyImageConstraints()
        setUpListeners()
    }

    override fun onDestroyView() {
        documentFaceDetector.resetRotation()
        super.onDestroyView()
    }

    private fun setUpListeners() {
        binding.ivUploadCTA.setOnDebouncedClickListener {
            AnalyticsTracking.track(UserActionAnalyticsEvent(
                event = UserClickedEvent(),
                screenName = screenName,
                uiElement = "primaryButton"
            ))

            lifecycleScope.launch {
                val document = docPageStep.docPage.document

                // Photo documents are checked for a face on their front side before moving on
                val isNotMigratoryRegistry = !document.isBrazilMigratoryRegistry()
                // && binds tighter than ||, so the migratory-registry exclusion applies only to
                // NationalId. A Brazilian migratory registry that is a NationalId gives false,
                // while every Passport gives true.
                val needFaceCheck = document is DrivingLicense
                        || document is Passport
                        || document is NationalId && isNotMigratoryRegistry

                // Documents that need no face check, and every back page, go straight on without
                // decoding the image.
                if (!(needFaceCheck && docPageStep.docPage.isFront())) {
                    navigateToNext(document)
                    return@launch
                }

                // The progress bar shows and the button stops taking clicks while detection runs,
                // so a second tap can't start another detection. Both are restored before the
                // result is used.
                binding.pbProgress.isVisible = true
                binding.ivUploadCTA.isClickable = false
                // BitmapFactory.decodeFile returns null when the file is missing or can't be
                // decoded.
                val bitmap = BitmapFactory.decodeFile(docPageStep.imagePath)
                val hasFace = documentFaceDetector.detectFace(bitmap)
                binding.pbProgress.isVisible = false
                binding.ivUploadCTA.isClickable = true

                // With no face, the user goes to the no-face error screen instead of the next
                // step.
                if (!hasFace) {
                    navigation.navigate(
                        BaseErrorFragment.createNavigation(
                            ErrorMapper.toErrorScreenInput(
                                MediaVerificationError.DOCUMENT_NO_FACE,
                                requireContext()
                            )
                        )
                    )
                } else {
                    navigateToNext(document)
                }
            }
        }

        binding.ivRetryCTA.setOnDebouncedClickListener {
            AnalyticsTracking.track(UserActionAnalyticsEvent(
                event = UserClickedEvent(),
                screenName = screenName,
                uiElement = "retakeButton"
            ))
            AppFileManager.clearPath(docPageStep.imagePath)
            navigation.navigateUp()
        }
    }

    internal fun navigateToNext(document: Document) {
        // Only the back page of a Brazilian national ID goes to CPF entry. For example, a front
        // page of that ID or a back page of a passport both go to the upload screen. The page step
        // and both flags are passed on unchanged.
        val destination = if (docPageStep.docPage.isFront() || !document.isBrazilNationalId()) {
            DocumentUploadFragment.createNavigation(docPageStep, showFrames, canOmit)
        } else {
            CpfEntryFragment.create(docPageStep, showFrames, canOmit)
        }
        navigation.navigate(destination)
    }

    private fun applyImageConstraints() {
        // Runs when frames are off or smart capture has already taken the picture. It hides the
        // generic overlay and anchors the image 100sdp above the parent bottom and
        // BOTTOM_MARGIN_MAIN_IV_IN_DP below the title.
        if (!showFrames || documentSmartProcessor.isPictureTaken()) {
            binding.dcoOverlay.visibility = View.INVISIBLE

            // Clones the current constraints of contentLayout, so only the two image connections
            // change and the rest of the layout is kept.
            ConstraintSet().apply {
                clone(binding.contentLayout)
                connect(
                    ViewIds.ivMain,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    resources.getDimension(Dimens._100sdp).toInt()
                )
                connect(
                    ViewIds.ivMain,
                    ConstraintSet.TOP,
                    ViewIds.tvTitle,
                    ConstraintSet.BOTTOM,
                    FileUtils.dpToPx(requireContext(), BOTTOM_MARGIN_MAIN_IV_IN_DP)
                )
                applyTo(binding.contentLayout)
            }

            // FIT_CENTER shows the whole image inside the new bounds.
            binding.ivMain.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // Loads previewImage, not imagePath, in every case, whether or not the constraints were
        // changed.
        binding.ivMain.loadFileIntoView(docPageStep.previewImage)
    }

    private fun updateOverlayVisibility() {
        val document = docPageStep.docPage.document

        // Custom documents never show either overlay, whatever showFrames is.
        if (document is CustomDoc) {
            binding.dcoOverlayBrazilianDL.visibility = View.GONE
            binding.dcoOverlay.visibility = View.GONE
        } else {
            // The overlay appears only when frames were requested and smart capture is off.
            val isOverlayVisible = showFrames && !mediaState.isSmartCaptureEnabled()

            val isVisibleInt = if (isOverlayVisible) View.VISIBLE else View.GONE

            // A Brazilian driving licence uses its own overlay. The generic one is made INVISIBLE,
            // which keeps its layout space, not GONE.
            if (document.isBrazilDrivingLicense()) {
                binding.dcoOverlayBrazilianDL.visibility = isVisibleInt
                binding.dcoOverlay.visibility = View.INVISIBLE
            } else {
                binding.dcoOverlay.visibility = isVisibleInt
            }
        }
    }

    companion object {

        /**
         * A dp value that FileUtils.dpToPx converts into the gap between the title and the top of
         * the image.
         */
        const val BOTTOM_MARGIN_MAIN_IV_IN_DP = 20f

        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_SHOW_FRAMES = "ARG_SHOW_FRAMES"
        private const val ARG_CAN_OMIT = "ARG_CAN_OMIT"

        /**
         * Used for creating a [NavDestination] on the [DocumentPreviewFragment]
         */
        fun create(docPageStep: DocPageStep<*>, showFrames: Boolean = false, canOmit: Boolean) =
            NavDestination(R.id.toDocumentPreview, Bundle().apply {
                // These keys match the lazy properties above. All three values are always written,
                // so the !! on docPageStep holds for fragments built here, and showFrames is false
                // unless the caller passes true.
                putParcelable(ARG_DOC_PAGE, docPageStep)
                putBoolean(ARG_SHOW_FRAMES, showFrames)
                putBoolean(ARG_CAN_OMIT, canOmit)
            })
    }
}
