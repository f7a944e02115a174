/*
 * Shows the captured page image while a view model submits it, then turns the view model's upload
 * state into navigation. onCreate starts the submission once per fragment instance. onViewCreated
 * lays out the preview, starts collecting state and installs a back handler that opens the exit
 * screen. On success, a type and country reported by the server can replace the locally chosen
 * document, and the resulting page decides whether to move on, skip, or ask for the next side. On
 * error, an error screen is built from the server's error key, and a retry counter kept in the
 * fragment arguments is reported to analytics and then raised.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.Dimens
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.DocumentUploadBinding2 as MetamapFragmentDocumentUploadBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadProcessedEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.FileUtils
import com.bravirex.sdk_components.core.utils.ImageFileUtils
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.smart_capture.DocumentSmartProcessor
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.feature.document.doc_hint.DocSkipVm
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.viewmodel.DocUploadVm
import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsMapper
import org.koin.android.ext.android.inject
import capture.engine.sdk.internal.feature.smart.CaptureStateHolder
import app.util.isBrazilDrivingLicense

/**
 * The screen logic for uploading captured documents. The taken photo is displayed there
 * while it is being uploaded. After uploading, depending on the server response the next
 * screen action is determined.
 */
internal class DocumentUploadFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_document_upload) {

    override val screenName: String = "documentUpload"
    private val binding: MetamapFragmentDocumentUploadBinding by viewBinding(MetamapFragmentDocumentUploadBinding::bind)

    /**
     * Read lazily from the arguments written by createNavigation; the non-null assertion throws if
     * the fragment was opened without that entry.
     */
    private val docPageStep: DocPageStep<*> by lazy {
        requireArguments().getParcelable<DocPageStep<*>>(ARG_DOC_PAGE_STEP)!!
    }
    /**
     * getBoolean returns false for a missing key, so both flags default to false.
     */
    private val showFrames by lazy { requireArguments().getBoolean(ARG_SHOW_FRAMES) }
    private val canOmit by lazy { requireArguments().getBoolean(ARG_CAN_OMIT) }

    /**
     * Used only on the Brazilian driving licence path, to mark the step as skipped.
     */
    val skipVm by viewModel<DocSkipVm>()

    val uploadVm by viewModel<DocUploadVm>()
    /**
     * smartProcessor tells whether a picture was already taken and captureProcessor whether smart
     * capture is on; together with showFrames they decide overlay visibility.
     */
    private val smartProcessor by inject<DocumentSmartProcessor>()
    private val captureProcessor by inject<CaptureStateHolder>()

    /**
     * Set to docPageStep in onCreate and replaced on success when the server reports a type;
     * because it is lateinit, reading it before onCreate throws.
     */
    lateinit var finalDocPageStep: DocPageStep<*>

    /**
     * Stored in the arguments bundle rather than a field, so the count travels with the fragment's
     * saved arguments; it is 0 until the first failure.
     */
    private val retryCount: Int
        get() = requireArguments().getInt("ARG_RETRY_COUNT", 0)

    override fun configureToolbar(toolbar: MetamapToolbar) = toolbar.setTheme(MetamapToolbar.Theme.NONE)

    /**
     * The powered-by view is always hidden here, whatever visibility the caller asks for.
     */
    override fun initPoweredByView(poweredBy: View, visible: Boolean) =
        super.initPoweredByView(poweredBy, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        finalDocPageStep = docPageStep;
        // Submitting in onCreate rather than onViewCreated means that recreating only the view
        // does not call submitDocument again; the new view re-reads uploadVm.state instead.
        uploadVm.submitDocument(docPageStep)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateDocumentOverlay()
        observeUploadState()
        registerBackHandler()
    }

    private fun updateDocumentOverlay() = with(binding) {
        // With frames off, or a picture already held by the smart processor, the generic overlay
        // is hidden and the image is re-anchored to fill the space between the title and the
        // bottom margin.
        if (!this@DocumentUploadFragment.showFrames || smartProcessor.isPictureTaken()) {
            this.dcoOverlay.visibility = View.INVISIBLE

            // Cloning the current constraints first keeps every other constraint, so applyTo
            // changes only the image's top and bottom anchors.
            ConstraintSet().apply {
                clone(this@with.contentLayout)

                connect(
                    ViewIds.ivDocumentUpload,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    resources.getDimension(Dimens._100sdp).toInt()
                )

                // ConstraintSet margins are in pixels, so the 20dp gap is converted first, just as
                // the bottom margin is read from a dimension resource.
                connect(
                    ViewIds.ivDocumentUpload,
                    ConstraintSet.TOP,
                    ViewIds.tvTitle,
                    ConstraintSet.BOTTOM,
                    FileUtils.dpToPx(requireContext(), 20F)
                )
                applyTo(this@with.contentLayout)
            }

            // FIT_CENTER shows the whole photo inside the new bounds without cropping.
            this.ivDocumentUpload.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // This block runs after the one above and can override it: with frames on and smart
        // capture off, a generic document's overlay becomes visible even if it was just hidden.
        if (this@DocumentUploadFragment.showFrames) {
            val document = docPageStep.docPage.document

            // Custom documents show neither overlay.
            if (document is CustomDoc) {
                this.dcoOverlayBrazilianDl.isVisible = false
                this.dcoOverlay.isVisible = false
            } else if (document.isBrazilDrivingLicense()) {
                // The overlay shows only while smart capture is off.
                this.dcoOverlayBrazilianDl.isVisible = !captureProcessor.isSmartCaptureEnabled()
                this.dcoOverlay.visibility = View.INVISIBLE
            } else {
                // The Brazilian overlay is left untouched here, so it keeps whatever visibility
                // the layout gave it.
                this.dcoOverlay.isVisible = !captureProcessor.isSmartCaptureEnabled()
            }
        }
        // The image loads from imagePath whatever the flags are.
        ImageFileUtils.loadFileIntoView(binding.ivDocumentUpload, docPageStep.imagePath)
    }

    private fun registerBackHandler() {
        // Enabled from the start and bound to viewLifecycleOwner, so while this view exists, back
        // always opens the exit screen instead of popping this one, and the callback is removed
        // with the view.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigation.navigate(ExitFragment.createNavigation())
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun observeUploadState() {
        // Collection pauses while the view is below STARTED, so navigation is not triggered from a
        // stopped screen; Idle does nothing.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            uploadVm.state.collect { state ->
                when (state) {
                    is DocUploadVm.UploadState.Idle -> Unit
                    is DocUploadVm.UploadState.Error -> {
                        val errorType = state.error.verificationError

                        // The server's error key is mapped to a MediaVerificationError, and its
                        // title and description are resolved to strings now, because the error
                        // screen takes text rather than resource ids.
                        val (iconRes, titleRes, descRes) = MediaVerificationError
                            .fromKey(errorType.errorKey)
                            .let {
                                Triple(
                                    it.iconRes,
                                    requireContext().getString(it.titleRes),
                                    requireContext().getString(it.descriptionRes)
                                )
                            }

                        // For the errors in documentReuseErrors, navigation.reset is called before
                        // the error screen is pushed.
                        if (errorType in documentReuseErrors) {
                            navigation.reset()
                        }

                        val errorScreen =
                            ErrorScreenFactory
                                .createErrorScreen(
                                    iconRes,
                                    titleRes,
                                    descRes,
                                    getString(StringResourceIds.metamap_label_retry),
                                    verificationError = errorType
                                )

                        val navigationDestination = BaseErrorFragment
                            .createNavigation(
                                errorScreen
                            )

                        // No errorMessage is passed, so analytics records only the key and the
                        // retry count.
                        navigateWithAnalytics(
                            navigationDestination,
                            errorType.errorKey
                        )
                    }

                    is DocUploadVm.UploadState.Success -> {
                        // Tracked before any navigation, and built from the original step, not
                        // from the server-adjusted one.
                        AnalyticsTracking.track(
                            DocumentAnalyticsEvent(
                                UploadProcessedEvent(),
                                docPageStep.stepIndex,
                                DocumentAnalyticsMapper.map(docPageStep.docPage)
                            )
                        )

                        val response = state.docUploadResponse

                        // Example: the local step is a national ID on page 1 and the server
                        // answers type "passport" with a country; finalDocPageStep then holds
                        // Passport(country) on page 2. When the response or its type is null, the
                        // original step is kept.
                        finalDocPageStep = if (response?.type != null) {
                            DocPageStep(
                                docPage = createDocPage(
                                    response = response,
                                    index = docPageStep.docPage.pageNumber
                                ),
                                documentGroup = docPageStep.stepIndex,
                                previewPath = docPageStep.previewPath,
                                processedPath = docPageStep.processedPath
                            )
                        } else {
                            docPageStep
                        }


                        val docPage = finalDocPageStep.docPage

                        // The document added to the view model is the possibly server-adjusted
                        // one.
                        uploadVm.addDocument(finalDocPageStep.docPage.document)

                        // A null response counts as not successful and falls into the branches
                        // below.
                        if (response?.isSuccessful == true) {
                            navigation.navigateToNextStep()
                        } else {
                            when {
                                // A Brazilian driving licence never asks for another page: its
                                // step is marked skipped and the flow moves on.
                                docPage.document.isBrazilDrivingLicense() -> {
                                    skipVm.skip(docPage.document.id, finalDocPageStep.stepIndex)
                                    navigation.navigateToNextStep()
                                }

                                // Example: a valid two-sided front page numbered 1 with no
                                // response type becomes a copy numbered 2, shown through the hint
                                // screen with canOmit passed along. With type "national-id", it
                                // becomes createDocPage(response, 2). Back sides, one-sided pages
                                // and invalid documents go to the next step.
                                docPage.document.isValid() && docPage.isTwoSided() && docPage.isFront() -> {
                                    val nextPage = if (response?.type != null) {
                                        createDocPage(response, docPage.pageNumber + 1)
                                    } else {
                                        finalDocPageStep.docPage.copy(pageNumber = docPage.pageNumber + 1)
                                    }

                                    navigation.navigate(
                                        DocumentHintFragment.destination(
                                            docPage = nextPage,
                                            documentGroup = finalDocPageStep.stepIndex,
                                            canOmit = canOmit
                                        )
                                    )
                                }

                                else -> navigation.navigateToNextStep()
                            }
                        }

                        // The temporary file is cleared on every success after navigation is
                        // chosen, using the original step's path; it is not cleared on error.
                        AppFileManager.clearPath(docPageStep.tempPath)
                    }
                }
            }
        }
    }

    /**
     * The country is looked up through the view model only when the response carries one, and is
     * otherwise null. Any type other than the three handled throws IllegalArgumentException. For a
     * passport the page number is index plus one, so index 1 gives page 2.
     */
    fun createDocPage(response: DocUploadResponse, index: Int): DocPage<*> {
        val country: Country? = response.country?.let { uploadVm.findCountry(it) }

        return when (response.type) {
            "national-id" -> DocPage(document = NationalId(country), pageNumber = index)
            "driving-license" -> DocPage(document = DrivingLicense(country), pageNumber = index)
            "passport" -> DocPage(document = Passport(country), pageNumber = index + 1)
            else -> throw IllegalArgumentException("Unhandled document id")
        }
    }

    /**
     * The event reports the count before it is raised: the first failure is tracked with
     * retryCount 0, and the arguments then hold 1.
     */
    fun navigateWithAnalytics(
        errorScreenDestination: NavDestination,
        errorKey: String,
        errorMessage: String? = null,
    ) {
        AnalyticsTracking.track(
            DocumentAnalyticsEvent(
                FailedUploadState(
                    errorCode = errorKey,
                    errorMessage = errorMessage,
                    retryCount = retryCount
                ),
                docPageStep.stepIndex,
                DocumentAnalyticsMapper.map(docPageStep.docPage)
            )
        )
        incrementRetryCount()
        navigation.navigate(errorScreenDestination)
    }

    /**
     * Writes back into the same arguments bundle that retryCount reads, so the next failure on
     * this fragment sees the raised value.
     */
    private fun incrementRetryCount() = requireArguments().putInt("ARG_RETRY_COUNT", retryCount + 1)

    companion object {
        private const val ARG_DOC_PAGE_STEP = "ARG_DOC_PAGE_STEP"
        private const val ARG_SHOW_FRAMES = "ARG_SHOW_FRAMES"
        private const val ARG_CAN_OMIT = "ARG_CAN_OMIT"

        /**
         * Creates a navigation destination for opening document upload screen.
         *
         * @param docPageStep document step to upload.
         * @param showFrames whether to show document frames.
         * @param canOmit whether the document may be omitted.
         * @return navigation destination.
         */
        fun createNavigation(
            docPageStep: DocPageStep<*>,
            showFrames: Boolean,
            canOmit: Boolean,
        ): NavDestination {
            // The bundle keys here must match the ones the lazy properties read; the action id
            // selects the route to this screen.
            return NavDestination(
                R.id.toDocumentUpload,
                Bundle().apply {
                    putParcelable(ARG_DOC_PAGE_STEP, docPageStep)
                    putBoolean(ARG_SHOW_FRAMES, showFrames)
                    putBoolean(ARG_CAN_OMIT, canOmit)
                }
            )
        }

        // Errors for which navigation is reset before the error screen opens.
        val documentReuseErrors = listOf(
            MediaVerificationError.DOCUMENT_REUSE_TYPE_MISMATCH,
            MediaVerificationError.DOCUMENT_REUSE_COUNTRY_MISMATCH,
            MediaVerificationError.DOCUMENT_REUSE_SIDE_MISMATCH,
            MediaVerificationError.DOCUMENT_REUSE_SUBTYPE_MISMATCH,
            MediaVerificationError.DOCUMENT_PHOTO_DUPLICATE_INPUT,
            MediaVerificationError.DOCUMENT_OCCLUDE
        )
    }

}
