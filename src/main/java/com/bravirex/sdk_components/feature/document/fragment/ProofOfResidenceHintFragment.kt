package com.bravirex.sdk_components.feature.document.fragment

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.HintsScreenBinding as MetamapFragmentPorHintBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.PorType
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.core.utils.ImagePickerHost
import com.bravirex.sdk_components.core.utils.LoadResult
import com.bravirex.sdk_components.core.utils.MimeTypedGetContent
import com.bravirex.sdk_components.core.utils.PdfCheckResult
import com.bravirex.sdk_components.core.utils.copyContentToCache
import com.bravirex.sdk_components.core.utils.decodeScaledBitmap
import com.bravirex.sdk_components.core.utils.getJpegPath
import com.bravirex.sdk_components.core.utils.getMaxSizeForDocument
import com.bravirex.sdk_components.core.utils.isPdf
import com.bravirex.sdk_components.core.utils.launchImagePicker
import com.bravirex.sdk_components.core.utils.loadResourceIntoView
import com.bravirex.sdk_components.core.utils.renderPdfFirstPage
import com.bravirex.sdk_components.core.utils.saveScaledJpeg
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsMapper

/**
 * Hint screen for a proof-of-residence page. It shows the document type, the country and region,
 * and a validity cutoff date, then offers two paths: take a camera photo, or pick an image or PDF.
 * Both paths navigate onward with the same page, group and omit flag this screen received.
 */
internal class ProofOfResidenceHintFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_por_hint),
    ImagePickerHost {

    /**
     * Used as the screen name in both click analytics events below.
     */
    override val screenName: String = "proofOfResidencyHint"

    private val binding by viewBinding(MetamapFragmentPorHintBinding::bind)

    /**
     * Read lazily from the arguments bundle. The !! throws if "ARG_DOC_PAGE" is missing, and
     * destination() always puts it. The cast is unchecked, so a page of another document type
     * would only fail later, when its document fields are read.
     */
    private val docPage: DocPage<ProofOfResidency> by lazy {
        @Suppress("UNCHECKED_CAST")
        requireArguments().getParcelable<Parcelable>("ARG_DOC_PAGE")!! as DocPage<ProofOfResidency>
    }
    /**
     * If the key is absent, getInt falls back to 0 and getBoolean falls back to false.
     */
    private val documentGroup: Int by lazy { requireArguments().getInt("ARG_DOCUMENT_GROUP") }
    private val canOmit: Boolean by lazy { requireArguments().getBoolean("ARG_CAN_OMIT") }
    private val appearanceData: AppearanceData by lazy { appearanceManager.appearanceData }

    /**
     * Registered while the fragment is constructed, because the activity result API requires
     * registration before the fragment starts. It accepts images and PDFs and passes the returned
     * Uri to onDocumentPicked; the Uri may be null.
     */
    override val itemPickResultLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        MimeTypedGetContent().apply {
            mimeTypes = arrayOf("image/*", "application/pdf")
        },
    ) { onDocumentPicked(it) }

    companion object {
        /**
         * Writes the three argument keys that the lazy properties above read back, so the keys on
         * both sides must stay identical.
         */
        @JvmStatic
        fun destination(
            docPage: DocPage<ProofOfResidency>,
            documentGroup: Int,
            canOmit: Boolean
        ): NavDestination {
            val fragmentArgs = Bundle().apply {
                putParcelable("ARG_DOC_PAGE", docPage)
                putInt("ARG_DOCUMENT_GROUP", documentGroup)
                putBoolean("ARG_CAN_OMIT", canOmit)
            }
            return NavDestination(R.id.toProofOfResidencyHint, fragmentArgs)
        }

        /**
         * Declared as an extension inside the companion so it can reach the fragment's private
         * members. Flow: copy the content to cache, render the first PDF page when relevant,
         * decode a scaled bitmap and write a JPEG preview. Then, on the main thread, it logs
         * analytics and opens the preview screen.
         */
        private fun ProofOfResidenceHintFragment.onDocumentPicked(uri: Uri?) {
            // A null Uri means nothing was picked, so no work is started.
            uri ?: return
            // Runs off the main thread in the view lifecycle scope, so the work is cancelled once
            // the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                // If the copy yields null, the coroutine stops without showing anything.
                val cachedFile = copyContentToCache(uri) ?: return@launch
                val context = requireContext()
                val pdfFile = cachedFile
                // The size limit depends on the document id and on whether the cached file is a
                // PDF.
                val maxSize =
                    getMaxSizeForDocument(docPage.document.id, pdfFile.isPdf())
                val previewAndCropResult = context.renderPdfFirstPage(pdfFile, maxSize)
                // When showErrorIfFailure returns true, the pick is abandoned at this point.
                if (showErrorIfFailure(previewAndCropResult)) return@launch
                // A successful PDF render supplies the path of the rendered page. Any other result
                // that got past the check leaves the cached file itself as the image source.
                val photoPath: String = if (previewAndCropResult is PdfCheckResult.Success)
                    previewAndCropResult.pathToPdf
                else
                    cachedFile.path

                val cameraPhotoResult =
                    decodeScaledBitmap(
                        photoPath,
                        maxSize
                    )
                // The cast on the next step relies on showErrorIfFailure returning true for every
                // result that is not LoadResult.Success.
                if (showErrorIfFailure(cameraPhotoResult)) return@launch
                val imagePreviewPath = requireContext().getJpegPath()
                (cameraPhotoResult as LoadResult.Success).bitmap.saveScaledJpeg(photoPath, imagePreviewPath)
                val step = DocPageStep(
                    docPage = docPage,
                    documentGroup = documentGroup,
                    previewPath = imagePreviewPath,
                    processedPath = photoPath
                )
                // Analytics and navigation are switched back to the main thread, because
                // navigation touches the UI.
                withContext(Dispatchers.Main) {
                    AnalyticsTracking.track(
                        DocumentAnalyticsEvent(
                            uploadState = MediaObtainedUploadState(source = MediaSource.GALLERY.label),
                            documentInfo = DocumentAnalyticsMapper.map(docPage)
                        )
                    )
                    val destination =
                        DocumentPreviewFragment.create(
                            docPageStep = step,
                            canOmit = canOmit
                        )
                    navigation.navigate(destination)
                }
            }
        }
    }

    private fun Button.setUpSecondaryAction() {
        // When the gallery is disabled, the button is hidden and never gets a listener, so the
        // picker cannot be launched from here.
        if (verificationFlow.isGalleryDisabled) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            setOnDebouncedClickListener {
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(),
                        screenName,
                        "pickFromGalleryButton"
                    )
                )
                launchImagePicker()
            }
        }
    }

    /**
     * The bold span starts at labelText.length, so the label stays plain while the joining space
     * and the date are bold. For example, with a 12-character label, indices 12 through the end
     * are bold.
     */
    private fun setUpValidityLabel(view: TextView) {
        val labelText = getString(StringResourceIds.metamap_label_por_document_validity)
        val dateText = formatValidityDate()

        val spannable = SpannableString("$labelText $dateText")
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            labelText.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        view.text = spannable
    }

    /**
     * Produces today's date moved back three months in the default locale. Calendar.add clamps the
     * day, so a 31st moving into a 30-day month becomes the 30th.
     */
    private fun formatValidityDate(): String {
        val format = SimpleDateFormat("d MMM, yyyy", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -3)
        return format.format(calendar.time)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val por = docPage.document
        // porType and country are force-unwrapped here and below, so this screen requires both to
        // be set on the document.
        binding.title.text = requireContext().getString(por.porType!!.titleRes)
        // A null or blank region shows only the country name; otherwise the text reads "country,
        // region".
        binding.subtitle.text = if (por.region.isNullOrBlank()) {
            String.format("%s", por.country!!.name)
        } else {
            String.format("%s, %s", por.country!!.name, por.region)
        }
        binding.ivMain.loadResourceIntoView(R.drawable.metamap_ic_proof_noborder)
        binding.ivMain.setColorFilter(appearanceData.iconColor)
        // The when covers both PorType values without an else branch, so adding a new type will
        // not compile until a hint is chosen for it.
        val hintResId = when (por.porType!!) {
            PorType.UTILITY_BILL -> StringResourceIds.metamap_select_por_second_hint_utility_bill
            PorType.BANK_STATEMENT -> StringResourceIds.metamap_select_por_second_hint_bank_statement
        }
        binding.secondHint.text = getString(hintResId)
        setUpValidityLabel(binding.validityHint)

        // The primary action opens the camera screen with the same page, group and omit flag.
        binding.btnActionPrimary.text = requireContext().getString(StringResourceIds.metamap_label_take_photo)
        binding.btnActionPrimary.setOnDebouncedClickListener {
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    UserClickedEvent(),
                    screenName,
                    "primaryButton"
                )
            )
            val destination =
                DocumentCameraFragment.createNavigation(docPage, documentGroup, canOmit)
            navigation.navigate(destination)
        }

        // Visibility and the click listener are set before the label. A hidden button still
        // receives its text.
        binding.btnActionSecondary.setUpSecondaryAction()
        binding.btnActionSecondary.text =
            requireContext().getString(StringResourceIds.metamap_label_attach_file)
        // All four hint backgrounds share the single hint color from the appearance data.
        binding.firstHint.backgroundTintList = ColorStateList.valueOf(appearanceData.hintBackgroundColor)
        binding.secondHint.backgroundTintList = ColorStateList.valueOf(appearanceData.hintBackgroundColor)
        binding.thirdHint.backgroundTintList = ColorStateList.valueOf(appearanceData.hintBackgroundColor)
        binding.fourthHint.backgroundTintList = ColorStateList.valueOf(appearanceData.hintBackgroundColor)
    }
}
