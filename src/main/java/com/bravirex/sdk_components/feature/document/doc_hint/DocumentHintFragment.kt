/*
 * Shows the hint screen for one document page, where the user can take a photo, pick a file from
 * the gallery, skip the page or omit it. The page, document group and skip and omit flags come
 * from the argument bundle that destination builds, and proof of residency pages are sent to
 * another screen instead. UI updates follow DocSkipVm.state: Idle fills in the views, Loading
 * hides the actions behind a progress bar, Success moves to the next step, and Error shows a toast
 * and asks the view model to reset. A picked file is copied to the cache and decoded on a
 * background dispatcher. It is then saved as a JPEG and handed to the preview screen on the main
 * thread.
 */
package com.bravirex.sdk_components.feature.document.doc_hint

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.DocumentUploadBinding as MetamapFragmentDocumentHintBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.core.utils.ImagePickerHost
import com.bravirex.sdk_components.core.utils.LoadResult
import com.bravirex.sdk_components.core.utils.MimeTypedGetContent
import com.bravirex.sdk_components.core.utils.PdfCheckResult
import com.bravirex.sdk_components.core.utils.copyContentToCache
import com.bravirex.sdk_components.core.utils.decodeScaledBitmap
import com.bravirex.sdk_components.core.utils.getMaxSizeForDocument
import com.bravirex.sdk_components.core.utils.getJpegPath
import com.bravirex.sdk_components.core.utils.isPdf
import com.bravirex.sdk_components.core.utils.launchImagePicker
import com.bravirex.sdk_components.core.utils.loadResourceIntoView
import com.bravirex.sdk_components.core.utils.renderPdfFirstPage
import com.bravirex.sdk_components.core.utils.saveScaledJpeg
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentCameraFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentPreviewFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentResources
import com.bravirex.sdk_components.feature.document.fragment.SelectPorTypeFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.MetamapIconButton
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsMapper
import app.util.isBrazilDrivingLicense

internal class DocumentHintFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_document_hint),
    ImagePickerHost {

    /**
     * Read lazily from the arguments, and the !! throws if the bundle has no page, as when the
     * fragment is built without destination.
     */
    private val docPage: DocPage<*> by lazy { requireArguments().getParcelable<DocPage<*>>(ARG_DOC_PAGE)!! }
    /**
     * Bundle.getInt and getBoolean return 0 and false when a key is missing, so absent flags mean
     * not skippable and not omittable.
     */
    private val documentGroup: Int by lazy { requireArguments().getInt(ARG_DOCUMENT_GROUP) }
    private val skippable: Boolean by lazy { requireArguments().getBoolean(ARG_SKIPPABLE) }
    private val canOmit: Boolean by lazy { requireArguments().getBoolean(ARG_CAN_OMIT) }
    private val binding by viewBinding(MetamapFragmentDocumentHintBinding::bind)
    private val viewModel by viewModel<DocSkipVm>()
    /**
     * The same contract instance is registered below, so the MIME types set in onCreate take
     * effect when the picker is later launched.
     */
    private val filePickContract = MimeTypedGetContent()
    override val screenName: String = "documentHint"
    /**
     * Registered in a field initializer, because registerForActivityResult has to run before the
     * fragment is created; onItemPicked receives null when the user cancels.
     */
    override val itemPickResultLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(filePickContract, ::onItemPicked)

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // The back arrow is only shown for two-sided pages.
        toolbar.setBackImageVisible(docPage.isTwoSided())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked only on a fresh creation, so a recreated fragment does not log a second upload
        // start.
        if (savedInstanceState == null) {
            AnalyticsTracking.track(DocumentAnalyticsEvent(UploadStartedEvent(), documentGroup))
        }

        val document = docPage.document
        // PDF-only custom documents limit the picker to PDFs, and every other document accepts
        // images or PDFs.
        if (document is CustomDoc && document.isPdfOnly()) {
            filePickContract.mimeTypes = arrayOf("application/pdf")
        } else {
            filePickContract.mimeTypes = arrayOf("image/*", "application/pdf")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        setObserver()
    }

    private fun setListeners() {
        binding.btnActionPrimary.setOnDebouncedClickListener {
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    UserClickedEvent(),
                    screenName,
                    "capturePhotoButton",
                )
            )
            // The camera screen gets the same page, group and omit flag.
            navigation.navigate(
                DocumentCameraFragment.createNavigation(docPage, documentGroup, canOmit)
            )
        }

        binding.utvSkip.setOnDebouncedClickListener {
            // Custom documents skip at once, and other documents ask first in a dialog whose
            // confirm button makes the same skip call.
            if (docPage.document is CustomDoc) {
                viewModel.skip(docPage.document.id, documentGroup)
            } else {
                showSkipDialog()
            }
        }

        binding.utvOmit.setOnDebouncedClickListener {
            viewModel.omit(docPage.document.id, documentGroup)
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed. A
        // single-sided page exits the flow, and a two-sided page defers to the inherited
        // backPressedCallback.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!docPage.isTwoSided()) {
                        navigation.navigate(ExitFragment.createNavigation())
                    } else {
                        backPressedCallback.handleOnBackPressed()
                    }
                }
            }
        )
    }

    private fun setObserver() {
        // Collecting in the view lifecycle scope stops when the view is destroyed, and a new view
        // collects the current state again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                when (state) {
                    is DocSkipVm.State.Idle -> setValues()
                    is DocSkipVm.State.Loading -> updateButtonVisibility()
                    is DocSkipVm.State.Success -> navigation.navigateToNextStep()
                    is DocSkipVm.State.Error -> {
                        // After the message, resetState is called so the screen does not stay on
                        // the error.
                        Toast.makeText(
                            requireContext(),
                            getString(StringResourceIds.metamap_label_something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                        viewModel.resetState()
                    }
                }
            }
        }
    }

    /**
     * Runs for every Idle state and undoes what updateButtonVisibility did during Loading: it
     * shows the primary button, hides the upload progress and sets the skip and omit links again
     * at the end.
     */
    private fun setValues() = with(binding) {
        btnActionPrimary.isVisible = true
        uploadProgressBar.isVisible = false

        btnActionPrimary.text = requireContext().getString(StringResourceIds.metamap_label_take_photo)

        // When the flow denies gallery uploads there is no gallery button, so only the primary
        // action is available.
        if (verificationFlow.isGalleryDisabled) {
            btnActionSecondary.isVisible = false
        } else {
            btnActionSecondary.isVisible = true
            btnActionSecondary.setOnDebouncedClickListener {
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(), screenName, "pickFromGalleryButton"
                    )
                )
                this@DocumentHintFragment.launchImagePicker()
            }
        }

        val document = docPage.document
        // With a country and a number of "123" this gives "<country name>, 123", with a blank
        // number only the name, and with no country an empty text.
        countryHintText.text = if (document.country != null) {
            val country = document.country
            if (document.number.isNullOrBlank()) {
                String.format("%s", country?.name)
            } else {
                String.format("%s, %s", country?.name, document.number)
            }
        } else {
            ""
        }

        documentHintTitle.text = DocumentResources.getDocumentTitle(requireContext(), document)

        // The description is only shown for a custom document with a non-empty hint, and otherwise
        // keeps its layout visibility.
        if (document is CustomDoc && document.hint.isNotEmpty()) {
            descriptionText.isVisible = true
            descriptionText.text = document.hint
        }

        // A Brazil driving license is treated as one-sided for the side label and images, even on
        // a two-sided page; the omit link below still uses docPage.isTwoSided().
        val isTwoSided = docPage.isTwoSided() && !document.isBrazilDrivingLicense()

        // The front label is shown on the front page, and the back label otherwise.
        if (isTwoSided) {
            // The side label is only written when isTwoSided holds, so one-sided pages keep the
            // layout's text.
            val sideText = requireContext().getString(
                if (docPage.isFront()) {
                    StringResourceIds.metamap_label_front_side
                } else {
                    StringResourceIds.metamap_label_back_side
                }
            )
            docSideText.text = sideText
        }

        when (document) {
            is Passport -> {
                // Passports use the attach-file label and the same passport picture on every page.
                btnActionSecondary.text = requireContext().getString(StringResourceIds.metamap_label_attach_file)
                btnActionSecondary.setIconResource(DrawableIds.metamap_ic_attachfileicon)
                ivDocumentImage.loadResourceIntoView(DrawableIds.metamap_ic_passport)
            }

            is NationalId -> {
                btnActionSecondary.setIconResource(DrawableIds.metamap_ic_gallery)
                btnActionSecondary.text = requireContext().getString(StringResourceIds.metamap_label_gallery)
                // National IDs and driving licenses both place their back drawable through
                // updateDocumentImages.
                updateDocumentImages(isTwoSided, DrawableIds.metamap_ic_national_id_back)
            }

            is DrivingLicense -> {
                btnActionSecondary.text = requireContext().getString(StringResourceIds.metamap_label_gallery)
                btnActionSecondary.setIconResource(DrawableIds.metamap_ic_gallery)
                if (docPage.document.isBrazilDrivingLicense()) {
                    binding.ivDocumentImage.setImageResource(DrawableIds.metamap_ic_br_driving_licence)
                } else {
                    updateDocumentImages(isTwoSided, DrawableIds.metamap_ic_driving_license_back)
                }
            }

            is CustomDoc -> {
                // PDF-only custom documents lose the camera button, so the only way in is the file
                // picker.
                if (document.isPdfOnly()) btnActionPrimary.isGone = true
                btnActionSecondary.text = requireContext().getString(StringResourceIds.metamap_label_gallery)
                btnActionSecondary.setIconResource(DrawableIds.metamap_ic_gallery)
                // The spinner stays on until the custom target below reports success or error;
                // onStart does nothing.
                photoProgressBar.isVisible = true
                val imageView = ivDocumentImage
                val imageLoader = imageView.context.imageLoader
                // The page's example picture (the first for the front), where the flow gives one.
                val request = ImageRequest.Builder(imageView.context)
                    .data(document.images.getOrNull(if (docPage.isFront()) 0 else 1))
                    .target(imageView)
                    .target(object : Target {
                        // The custom target sets the drawable itself and hides the spinner on
                        // success, while an error only hides the spinner.
                        override fun onSuccess(result: Drawable) {
                            imageView.setImageDrawable(result)
                            binding.photoProgressBar.isInvisible = true
                        }

                        override fun onError(error: Drawable?) {
                            binding.photoProgressBar.isInvisible = true
                        }

                        override fun onStart(placeholder: Drawable?) {
                            // no-op
                        }
                    })
                    .build()
                imageLoader.enqueue(request)
            }

            else -> throw IllegalArgumentException("Document type not found")
        }
        // The skip link follows skippable, and the omit link needs both canOmit and a two-sided
        // page.
        utvSkip.isVisible = skippable
        utvOmit.isVisible = canOmit && docPage.isTwoSided()
    }

    /**
     * While loading, each action that setValues would show becomes INVISIBLE, which keeps its
     * space in the layout, and each action it would hide becomes GONE. Only the upload progress
     * bar is shown.
     */
    private fun updateButtonVisibility() {
        val document = docPage.document
        binding.btnActionPrimary.visibility =
            if (document is CustomDoc && document.isPdfOnly()) View.GONE else View.INVISIBLE
        binding.btnActionSecondary.visibility = if (verificationFlow.isGalleryDisabled) View.GONE else View.INVISIBLE
        binding.utvSkip.visibility = if (skippable) View.INVISIBLE else View.GONE
        binding.utvOmit.visibility = if (canOmit && docPage.isTwoSided()) View.INVISIBLE else View.GONE
        binding.uploadProgressBar.isVisible = true
    }

    /**
     * With two sides, the current side's image sits in the middle. On the front page, the front is
     * in the middle and the given drawable at the end. Otherwise the front is at the start and the
     * given drawable in the middle. With one side, only the single image is used.
     */
    private fun updateDocumentImages(isTwoSided: Boolean, drawableRes: Int) {
        if (isTwoSided) {
            // The single image view is hidden while the three two-sided views take over. For a
            // driving license back page the start view shows the national ID front drawable, the
            // middle the license back and the end stays hidden.
            binding.ivDocumentImage.isVisible = false

            binding.ivTwoSidedDocumentMiddleImage.isVisible = true
            binding.ivTwoSidedDocumentStartImage.isVisible = docPage.isFront().not()
            binding.ivTwoSidedDocumentEndImage.isVisible = docPage.isFront()

            if (docPage.isFront()) {
                binding.ivTwoSidedDocumentMiddleImage.loadResourceIntoView(DrawableIds.metamap_ic_national_id_front)
                binding.ivTwoSidedDocumentEndImage.loadResourceIntoView(drawableRes)
            } else {
                binding.ivTwoSidedDocumentMiddleImage.loadResourceIntoView(drawableRes)
                binding.ivTwoSidedDocumentStartImage.loadResourceIntoView(DrawableIds.metamap_ic_national_id_front)
            }
        } else {
            // On a one-sided page the front uses the national ID front drawable and any other page
            // uses the given drawable.
            val resource = if (docPage.isFront()) {
                DrawableIds.metamap_ic_national_id_front
            } else {
                drawableRes
            }
            binding.ivDocumentImage.loadResourceIntoView(resource)
        }
    }

    private fun showSkipDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        // The dialog's own layout is inflated with no parent; its title is hidden and only the
        // description and the confirm button are filled in.
        val contactPopupView = layoutInflater.inflate(LayoutIds.metamap_alert_dialog, null)
        dialogBuilder.setView(contactPopupView)

        val dialog = dialogBuilder.create()

        contactPopupView.findViewById<TextView>(ViewIds.tvTextTitle).isGone = true
        contactPopupView.findViewById<TextView>(ViewIds.tvTextDescription).text =
            getString(StringResourceIds.metamap_skip_back_alert_description)

        contactPopupView.findViewById<MetamapIconButton>(ViewIds.btnSkipSubmit).apply {
            text = getString(StringResourceIds.metamap_skip_back_alert_button_text)
            isEnabled = true
            setOnClickListener {
                // The dialog closes before the skip request, and the close icon only closes it
                // without skipping.
                dialog.cancel()
                viewModel.skip(docPage.document.id, documentGroup)
            }
        }

        contactPopupView.findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            dialog.cancel()
        }
        // A transparent window background leaves the inflated layout to draw its own shape.
        dialog.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        dialog.show()
    }

    companion object {

        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"
        private const val ARG_SKIPPABLE = "ARG_SKIPPABLE"
        private const val ARG_CAN_OMIT = "ARG_CAN_OMIT"

        /**
         * Proof of residency pages go to the proof type selection screen, which gets no skippable
         * flag; the cast matches the type check before it.
         */
        @JvmStatic
        fun <T : Document> destination(
            docPage: DocPage<T>,
            documentGroup: Int,
            skippable: Boolean = false,
            canOmit: Boolean,
        ): NavDestination {
            return if (docPage.document is ProofOfResidency) {
                SelectPorTypeFragment.destination(docPage as DocPage<ProofOfResidency>, documentGroup, canOmit)
            } else {
                // Every other page opens this screen, with its four values stored under the keys
                // that the lazy fields read.
                NavDestination(
                    actionId = ViewIds.toDocumentHint,
                    args = Bundle().apply {
                        putParcelable(ARG_DOC_PAGE, docPage)
                        putInt(ARG_DOCUMENT_GROUP, documentGroup)
                        putBoolean(ARG_SKIPPABLE, skippable)
                        putBoolean(ARG_CAN_OMIT, canOmit)
                    }
                )
            }
        }
    }

    private fun onItemPicked(uri: Uri?) {
        // Nothing happens when the fragment is detached or the picker returned no URI.
        val context = context ?: return
        uri ?: return
        // File copying and bitmap work run on Dispatchers.Default, and only the final UI steps go
        // back to Main.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            // A failed copy ends the work without any message.
            val file = copyContentToCache(uri) ?: return@launch
            val isPdf = file.isPdf()
            // The size limit depends on the document id and on whether the file is a PDF. When the
            // page is rendered, PdfCheckResult.Success holds its path; otherwise the original
            // cached file path is used, as for images.
            val result = context.renderPdfFirstPage(
                file,
                getMaxSizeForDocument(docPage.document.id, isPdf)
            )
            // showErrorIfFailure returning true means the failure was already reported, so
            // processing stops.
            if (showErrorIfFailure(result)) return@launch
            val pdfPath = if (result is PdfCheckResult.Success) result.pathToPdf else file.path

            // The same size limit is used to decode the rendered page or the image into a bitmap.
            val bitmapResult = decodeScaledBitmap(
                pdfPath,
                getMaxSizeForDocument(docPage.document.id, isPdf)
            )
            if (showErrorIfFailure(bitmapResult)) return@launch
            val jpegPath = context.getJpegPath()
            // Any result that showErrorIfFailure let through is taken to be LoadResult.Success
            // here.
            val bitmap = (bitmapResult as LoadResult.Success).bitmap
            // The scaled JPEG is written to jpegPath, which non-PDF-only documents send on as the
            // processed file.
            bitmap.saveScaledJpeg(pdfPath, jpegPath)

            withContext(Dispatchers.Main) {
                if (docPage.document is CustomDoc && (docPage.document as CustomDoc).isPdfOnly()) {
                    // A file whose extension is not exactly lowercase "pdf" is rejected with a
                    // toast, even though it was already decoded above.
                    if (file.extension != "pdf") {
                        Toast.makeText(
                            context,
                            getString(StringResourceIds.metamap_error_message_wrong_multi_custom_doc_file_format),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        AnalyticsTracking.track(
                            DocumentAnalyticsEvent(
                                MediaObtainedUploadState(MediaSource.GALLERY.label),
                                documentInfo = DocumentAnalyticsMapper.map(docPage)
                            )
                        )
                        // For PDF-only documents the preview shows the rendered page, while the
                        // processed file is the original cached PDF.
                        navigation.navigate(
                            DocumentPreviewFragment.create(
                                docPageStep = DocPageStep(
                                    docPage = docPage,
                                    documentGroup = documentGroup,
                                    previewPath = pdfPath,
                                    processedPath = file.path
                                ),
                                canOmit = canOmit
                            )
                        )
                    }
                } else {
                    AnalyticsTracking.track(
                        DocumentAnalyticsEvent(
                            MediaObtainedUploadState(MediaSource.GALLERY.label),
                            documentInfo = DocumentAnalyticsMapper.map(docPage)
                        )
                    )
                    // All other documents preview the rendered page or the image and submit the
                    // JPEG written above.
                    navigation.navigate(
                        DocumentPreviewFragment.create(
                            docPageStep = DocPageStep(
                                docPage = docPage,
                                documentGroup = documentGroup,
                                previewPath = pdfPath,
                                processedPath = jpegPath
                            ),
                            canOmit = canOmit
                        )
                    )
                }
            }
        }
    }
}
