/*
 * Shows a hint screen for one side of an identity document, offering a camera capture as the
 * primary action and, unless the flow forbids it, a picker for an image or PDF. The page and group
 * come from the argument bundle built by the companion's destination, are read lazily and are
 * passed on to the camera, preview or porting screens. A picked file is copied, converted when it
 * is a PDF, rescaled and written as JPEG on the IO dispatcher, then the preview opens on the main
 * thread. Back navigation depends on which side is shown.
 */
package com.obtafen.mati_sdk.ui.document

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.DocumentUploadEvent
import com.obtafen.mati_sdk.analytics.events.Started
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.Countries
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.DocPage
import com.obtafen.mati_sdk.models.Document
import com.obtafen.mati_sdk.models.DocumentType
import com.obtafen.mati_sdk.models.ProofOfResidency
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.common.ExitFragment
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.GetContentForMimeTypes
import com.obtafen.mati_sdk.ui.utils.ImagePicker
import com.obtafen.mati_sdk.ui.utils.convertPdfToImage
import com.obtafen.mati_sdk.ui.utils.copyContentToCache
import com.obtafen.mati_sdk.ui.utils.getImagePath
import com.obtafen.mati_sdk.ui.utils.pickImage
import com.obtafen.mati_sdk.ui.utils.rotateAndScaleDown
import com.obtafen.mati_sdk.widgets.MatiToolbar
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentHintFragment : KYCBaseFragment(R.layout.fragment_document_hint), ImagePicker {

    override val screenName = "documentHint"

    // Copies the picked file to cache, converts a PDF to an image if needed, saves it as JPEG and opens the preview
    override val itemPickResultLauncher: ActivityResultLauncher<String> = registerForActivityResult(GetContentForMimeTypes(arrayOf("image/*", "application/pdf"))) { uri ->
        uri?.let {
            // Copying, PDF rendering, bitmap decoding and compression all block, so they run on
            // IO; navigation switches back to Main below.
            lifecycleScope.launch(Dispatchers.IO) {
                val copiedFile = copyContentToCache(it)
                // If copying to cache returns null, the pick is silently dropped and the user
                // stays on this screen.
                copiedFile?.let { file ->
                    val path = getImagePath(requireContext(), docPage.document.type.id)
                    val docImagePath = file.absolutePath
                    val imagePath = tryConvertPdfToImage(docImagePath)
                    val bitmap = imagePath.rotateAndScaleDown()
                    // Quality 100 keeps the JPEG as close to the scaled bitmap as possible; use
                    // closes the stream even if compress throws.
                    FileOutputStream(path).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                    // Navigation touches fragments and must run on the main thread.
                    withContext(Dispatchers.Main) {
                        navigation.navigateTo(DocumentPreviewFragment.destination(docPage, group, path))
                    }
                }
            }
        }
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        super.configureToolbar(toolbar)
        // The back arrow shows only on the front side; the back side handles back through the
        // dispatcher callback instead.
        toolbar.backImageVisibile = docPage.isFrontSide
    }

    /**
     * The bundle must contain this key, which destination always sets; the !! throws when the
     * fragment is created any other way.
     */
    private val docPage: DocPage<Document> by lazy {
        requireArguments().getParcelable(ARG_DOC_PAGE)!!
    }

    /**
     * getInt yields 0 if the key is absent.
     */
    private val group: Int by lazy {
        requireArguments().getInt(ARG_DOCUMENT_GROUP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The bundle is null only on the first creation, so Started is tracked once and not again
        // after the fragment is recreated.
        if (savedInstanceState == null) {
            track(DocumentUploadEvent(docPage, Started(), group))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageView = view.findViewById<ImageView>(R.id.main_iv_document_hint_frag)
        val actionSecondaryImage = view.findViewById<ImageView>(R.id.action_secondary_image)
        val actionPrimary = view.findViewById<LinearLayout>(R.id.action_primary)
        val actionPrimaryText = view.findViewById<TextView>(R.id.action_primary_text)
        val actionSecondaryText = view.findViewById<TextView>(R.id.action_secondary_text)
        val innerTitleCountryTV = view.findViewById<TextView>(R.id.inner_title_tv_document_hint_frag_country)
        val innerTitleTV = view.findViewById<TextView>(R.id.inner_title_tv_document_hint_frag)
        actionPrimaryText.text = requireContext().getString(R.string.label_take_photo)

        actionPrimary.setSingleClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            navigation.navigateTo(DocumentCameraFragment.destination(docPage, group))
        }

        setUpSecondaryAction(view)

        val document = docPage.document

        val regionName = document.region
        // Example: country name Mexico with region Jalisco gives "Mexico, Jalisco"; a null or
        // blank region gives just "Mexico".
        val description = if (regionName.isNullOrBlank()) {
            String.format("%s", document.country.name)
        } else {
            String.format("%s, %s", document.country.name, regionName)
        }
       innerTitleCountryTV.text = description

        val titleName = requireContext().getString(document.type.titleRes)
        innerTitleTV.text = titleName

        val sideIdTextView = view.findViewById<TextView>(R.id.inner_title_tv_document_hint_frag_docside)
        // One-sided types get no side label here, so the view keeps whatever its layout gives it.
        if (document.type.bothSidesNeeded()) {
            val docSide = if (docPage.isFrontSide) R.string.label_front_side else R.string.label_back_side
            sideIdTextView.text = requireContext().getString(docSide)
        }

        // Besides choosing the illustration, each branch sets the secondary action's label and
        // icon: attach file for passports, gallery for the other two types. Any other type throws
        // during view creation.
        val resId = when (document.type) {
            DocumentType.PASSPORT -> {
                val countryCode = document.country.code
                // The country code is compared with the enum constant's name, so the codes must
                // use the same form.
                val passportImage = if (countryCode == Countries.ES.name) {
                    R.drawable.ic_passport_spain
                } else {
                    R.drawable.ic_passport
                }
                actionSecondaryText.text = requireContext().getString(R.string.label_attach_file)
                actionSecondaryImage.setImageResource(R.drawable.ic_attachfileicon)
                passportImage
            }
            DocumentType.NATIONAL_ID -> {
                actionSecondaryImage.setImageResource(R.drawable.ic_gallery)
                actionSecondaryText.text = requireContext().getString(R.string.label_gallery)
                if (docPage.isFrontSide) R.drawable.ic_national_id_front
                else R.drawable.ic_national_id_back
            }
            DocumentType.DRIVING_LICENSE -> {
                actionSecondaryText.text = requireContext().getString(R.string.label_gallery)
                actionSecondaryImage.setImageResource(R.drawable.ic_gallery)
                // The front of a driving license reuses the national ID front drawable.
                if (docPage.isFrontSide) R.drawable.ic_national_id_front
                else R.drawable.ic_driving_license_back
            }
            else -> throw IllegalArgumentException("Document type not found")
        }
        imageView.setImageResource(resId)

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {

                override fun handleOnBackPressed() {
                    // From the back side, back opens the exit screen rather than returning to the
                    // front-side capture.
                    if (!docPage.isFrontSide) {
                        navigation.navigateTo(ExitFragment.destination())
                    } else {
                        blockBackToPreviousStep.handleOnBackPressed()
                    }
                }
            }
        )
    }

    private fun setUpSecondaryAction(root: View) {
        val actionSecondary = root.findViewById<LinearLayout>(R.id.action_secondary)
        // When the flow denies gallery uploads the button is gone, so the pick launcher is never
        // started from this screen.
        if (flow.denyUploadsFromMobileGallery) {
            actionSecondary.visibility = View.GONE
        } else {
            actionSecondary.visibility = View.VISIBLE
            actionSecondary.setSingleClickListener {
                track(UserAction("pickFromGalleryButton", Clicked(), screenName))
                pickImage(this)
            }
        }
    }

    /**
     * Example: /cache/scan.pdf has extension .pdf and is rendered to an image path;
     * /cache/photo.jpg is returned unchanged.
     */
    private fun tryConvertPdfToImage(path: String): String {
        val extension = path.substring(path.lastIndexOf("."))
        return if (extension == ".pdf") {
            requireContext().convertPdfToImage(path)
        } else {
            path
        }
    }

    companion object {

        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"

        /**
         * JvmStatic lets Java callers use this as a static method.
         */
        @JvmStatic
        fun destination(
            documentType: DocumentType,
            documentGroup: Int,
            country: Country,
            region: String? = null,
            isFrontSide: Boolean = true
        ): MatiDestination {
            val document = documentType.createDocument(country, region)
            // page 1 is the front side, page 2 the back side
            val docSide = if (isFrontSide) 1 else 2
            val docPage = DocPage(document, docSide)
            // Proof-of-residency documents skip this hint screen and go straight to the type
            // selection with the same page and group.
            return if (docPage.document is ProofOfResidency) {
                SelectPorTypeFragment.destination(docPage, documentGroup)
            } else {
                // These keys are the ones the lazy docPage and group properties read back.
                MatiDestination(
                    R.id.to_documentHint,
                    bundleOf(
                        ARG_DOC_PAGE to docPage,
                        ARG_DOCUMENT_GROUP to documentGroup
                    )
                )
            }
        }
    }
}
