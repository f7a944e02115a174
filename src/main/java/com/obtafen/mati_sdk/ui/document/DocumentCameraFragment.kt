/*
 * Drives the document-capture screen: it shows a live back-camera preview with a shape hint, then
 * turns a photo or picked file into a JPEG and opens DocumentPreviewFragment with its path. A
 * document can come from three places: the in-app camera (onImageSaved), an external camera app
 * (takePhotoResultLauncher), or the gallery or file picker (itemPickResultLauncher). Each path
 * rotates and scales the image down before writing it to the path getImagePath gives for the
 * document type id. The document page and group are passed in through destination() and read
 * lazily from the arguments.
 */
package com.obtafen.mati_sdk.ui.document

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.DocPage
import com.obtafen.mati_sdk.models.DocumentType
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.camera.PhotoCameraFragment
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.ui.permission_denial.PermissionDenialInfoFragment
import com.obtafen.mati_sdk.ui.utils.GetContentForMimeTypes
import com.obtafen.mati_sdk.ui.utils.ImagePicker
import com.obtafen.mati_sdk.ui.utils.PhotoCapture
import com.obtafen.mati_sdk.ui.utils.convertPdfToImage
import com.obtafen.mati_sdk.ui.utils.copyContentToCache
import com.obtafen.mati_sdk.ui.utils.getImagePath
import com.obtafen.mati_sdk.ui.utils.pickImage
import com.obtafen.mati_sdk.ui.utils.rotateAndScaleDown
import com.obtafen.mati_sdk.ui.utils.takePhotoWithOtherApp
import com.obtafen.mati_sdk.widgets.DocumentCameraOverlay
import com.obtafen.mati_sdk.widgets.MatiToolbar
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DocumentCameraFragment :
    PhotoCameraFragment(R.layout.fragment_document_camera),
    ImagePicker,
    PhotoCapture {

    private lateinit var captureIv: ImageView
    private lateinit var galleryIv: ImageView
    private lateinit var infoTv: TextView
    private lateinit var overlay: DocumentCameraOverlay

    override val screenName: String = "documentCamera"

    /**
     * This is read from the arguments on first use. The non-null assertion throws if the fragment
     * was not created through destination(), so it must always be built that way.
     */
    val docPage: DocPage<*> by lazy {
        requireArguments().getParcelable(ARG_DOC_PAGE)!!
    }

    val group: Int by lazy {
        requireArguments().getInt(ARG_DOC_GROUP)
    }

    override fun getPreviewViewId(): Int = R.id.previewView
    override val flipHorizontally: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setValues()
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.NONE)
    }

    protected override var lensFacing = CameraSelector.LENS_FACING_BACK

    override var latestTmpUri: Uri? = null
    /**
     * The external camera app's result. The JPEG is built only when the capture succeeded and
     * latestTmpUri is set. Its source is the image at the "temp" path, and it goes to the
     * document-type path.
     */
    override val takePhotoResultLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess) {
                latestTmpUri?.let {
                    val imagePath = getImagePath(
                        context = requireContext(),
                        title = docPage.document.type.id
                    )

                    // The write and the navigation run here on the callback's own thread, with no
                    // IO dispatcher as in the other two paths.
                    FileOutputStream(imagePath).use { out ->
                        rotateAndScaleDown(getImagePath(requireContext(), "temp"))
                            .compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                out
                            )
                    }
                    navigation.navigateTo(
                        DocumentPreviewFragment.destination(
                            docPage = docPage,
                            group = group,
                            path = imagePath
                        )
                    )
                }
            }
        }

    /**
     * Accepts images and PDFs. A null uri, which means the picker was cancelled, does nothing.
     */
    override val itemPickResultLauncher = registerForActivityResult(
        GetContentForMimeTypes(arrayOf("image/*", "application/pdf"))
    ) { uri ->
        uri?.let {
            // Copying, decoding and compressing run on IO so the main thread is not blocked.
            lifecycleScope.launch(Dispatchers.IO) {
                // If the content cannot be copied to the cache, the block is skipped and the user
                // stays on this screen.
                copyContentToCache(uri = uri)?.let {
                    val dstPath = getImagePath(requireContext(), docPage.document.type.id)
                    // A PDF is first rendered to an image by tryConvertToPdf. Any other file path
                    // passes through unchanged.
                    FileOutputStream(dstPath).use { out ->
                        rotateAndScaleDown(tryConvertToPdf(it.absolutePath))
                            .compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                out
                            )
                    }
                    // Navigation must run on Main, so the code switches back after the file is
                    // written.
                    withContext(Dispatchers.Main) {
                        navigation.navigateTo(
                            DocumentPreviewFragment.destination(
                                docPage = docPage,
                                group = group,
                                path = dstPath
                            )
                        )
                    }
                }
            }
        }
    }

    fun initViews(view: View) {
        captureIv = view.findViewById(R.id.action_capture)
        overlay = view.findViewById(R.id.overlay)
        infoTv = view.findViewById(R.id.label_info_take_doc_photo_frag)
        galleryIv = view.findViewById(R.id.action_gallery)
    }

    private fun setValues() {
        setUpCaptureButton()
        setUpInfoLabel()
        setUpOverlay()
        setUpGalleryIv()
    }

    private fun setUpCaptureButton() {
        // The button is disabled on the first tap so repeated taps cannot start overlapping
        // captures. It is turned back on in onImageSaved or in onImageCaptureException.
        captureIv.setOnClickListener { btn ->
            btn.isEnabled = false
            track(UserAction("capturePhotoButton", Clicked(), screenName))
            takePhoto()
        }
    }

    private fun setUpInfoLabel() {
        // Builds a two-line label. For example, a national ID front side in a country with a
        // region gives "<title>: <front label>\n<country>, <region>". A passport with a blank
        // region gives "<title>\n<country>".
        val infoLabelText = buildString {
            with(docPage.document) {
                val stringId =  when (type) {
                    DocumentType.DRIVING_LICENSE,
                    DocumentType.NATIONAL_ID -> {
                        getString(type.titleRes) + ": " +
                            getString(if (docPage.isFrontSide) R.string.label_front_side
                            else R.string.label_back_side)
                    }
                    else -> getString(type.titleRes)
                }
                append(stringId)
                append("\n")
                // A null, empty or whitespace-only region is left out, so no dangling comma is
                // shown.
                val regionText = if(region.isNullOrBlank()) "${country.name}" else "${country.name}, $region"
                append(regionText)
            }
        }

        infoTv.text = infoLabelText
    }

    private fun setUpOverlay() {
        // This `when` has no else branch, so it must cover every DocumentType. Adding a new type
        // means adding a drawable branch here.
        val documentPreviewImage = AppCompatResources.getDrawable(
            requireContext(),
            when (docPage.document.type) {
                DocumentType.DRIVING_LICENSE,
                DocumentType.NATIONAL_ID -> {
                    if (docPage.isFrontSide) R.drawable.ic_dl_camera else R.drawable.ic_dl_camera_back
                }
                DocumentType.PASSPORT -> R.drawable.ic_passport_camera
                DocumentType.PROOF_OF_RESIDENCY -> R.drawable.ic_por_camera
            }
        )

        overlay.setDocumentPreviewImage(documentPreviewImage)

        // The shape hint is shown for DOCUMENT_IMAGE_AUTO_HIDE_DELAY (3000 ms) and then cleared,
        // leaving only the live preview.
        lifecycleScope.launch {
            delay(DOCUMENT_IMAGE_AUTO_HIDE_DELAY)
            overlay.setDocumentPreviewImage(null)
        }
    }

    private fun setUpGalleryIv() {
        // When the flow forbids gallery uploads, the button is hidden and no click listener is
        // set.
        if (flow.denyUploadsFromMobileGallery) {
            galleryIv.visibility = View.GONE
        } else {
            galleryIv.visibility = View.VISIBLE
            galleryIv.setSingleClickListener {
                track(UserAction("pickFromGalleryButton", Clicked(), screenName))
                pickImage()
            }
        }
    }

    /**
     * Called when the in-app camera has written its file. The file is re-encoded on IO and sent to
     * the preview. Only this path passes storeImage = true.
     */
    override fun onImageSaved(file: File) {
        lifecycleScope.launch(Dispatchers.IO) {
            val dstPath = getImagePath(requireContext(), docPage.document.type.id)
            FileOutputStream(dstPath).use { out ->
                rotateAndScaleDown(file.absolutePath)
                    .compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        out
                    )
            }
            // The capture button is re-enabled on Main together with the navigation, so it is
            // usable again if the user comes back.
            withContext(Dispatchers.Main) {
                captureIv.isEnabled = true
                navigation.navigateTo(
                    DocumentPreviewFragment.destination(
                        docPage = docPage,
                        group = group,
                        path = dstPath,
                        storeImage = true
                    )
                )
            }
        }
    }

    /**
     * The button is re-enabled on Main because this callback may arrive on another thread. Capture
     * then falls back to an external camera app.
     */
    override fun onImageCaptureException(exc: ImageCaptureException) {
        lifecycleScope.launch(Dispatchers.Main) {
            captureIv.isEnabled = true
        }
        takePhotoWithOtherApp()
    }

    /**
     * If the camera use cases cannot be bound, capture falls back to an external camera app.
     */
    override fun onUseCaseBindingFailed(exc: Exception) {
        takePhotoWithOtherApp()
    }

    /**
     * A plain denial is handled the same way as the rationale being shown.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    /**
     * A permanent denial leads to an info screen for that permission instead.
     */
    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigateTo(
            PermissionDenialInfoFragment.destination(permission)
        )
    }

    /**
     * With no front or back camera, the user is sent to the media error screen.
     */
    override fun onFrontBackCamerasNotFound() {
        navigation.navigateTo(
            MediaErrorFragment.destination(
                unavailableMediaType = "Hardware error",
                unavailableMediaErrorMessage = "Could not open the camera"
            )
        )
    }

    /**
     * The check takes the text from the last "." onward and compares it exactly. So "scan.pdf"
     * gives ".pdf" and is rendered to an image path, while "photo.jpg" is returned as it is.
     */
    fun tryConvertToPdf(currentPath: String): String{
        val fileType = currentPath
            .substring(currentPath.lastIndexOf("."))
        if (fileType == ".pdf") {
            val newImagePath  = convertPdfToImage(
                context = requireContext(),
                path = currentPath
            )
            return newImagePath
        }
        return currentPath
    }

    companion object {
        private const val DOCUMENT_IMAGE_AUTO_HIDE_DELAY: Long = 3000

        private const val ARG_DOC_PAGE: String = "ARG_DOC_PAGE"
        private const val ARG_DOC_GROUP: String = "ARG_DOC_GROUP"

        /**
         * Packs the page and group under the keys that docPage and group read back lazily.
         */
        fun destination(docPage: DocPage<*>, group: Int) =
            MatiDestination(
                destinationId = R.id.to_documentCamera,
                bundle = Bundle().apply {
                    putParcelable(ARG_DOC_PAGE, docPage)
                    putInt(ARG_DOC_GROUP, group)
                }
            )
    }
}
