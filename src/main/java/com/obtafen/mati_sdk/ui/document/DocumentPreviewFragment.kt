/*
 * Shows a captured document photo and lets the user either continue to upload it or go back to
 * retake it. The factory in the companion object packs the page, group, photo path and frame flag
 * into the arguments bundle, and the fragment reads each one lazily on first use. When the view is
 * created it binds its views, lays out the image, then wires the two buttons. The upload button
 * passes the same four values on to the upload screen, and the retake button records the click and
 * navigates back.
 */
package com.obtafen.mati_sdk.ui.document

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.DocPage
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.Util
import com.obtafen.mati_sdk.widgets.MatiToolbar

class DocumentPreviewFragment : KYCBaseFragment(R.layout.fragment_document_preview) {

    override val screenName = "documentPreview"

    /**
     * The `!!` throws if the bundle lacks this key, so the fragment must be created through
     * `destination()`.
     */
    private val docPage: DocPage<*> by lazy {
        requireArguments().getParcelable(ARG_DOC_PAGE)!!
    }

    /**
     * `getInt` yields 0 when the key is absent.
     */
    private val group: Int by lazy {
        requireArguments().getInt(ARG_DOC_GROUP)
    }

    private val photoPath: String by lazy {
        requireArguments().getString(ARG_PHOTO_PATH)!!
    }

    /**
     * `getBoolean` yields false when absent, matching the default in `destination()`.
     */
    private val showFrames: Boolean by lazy {
        requireArguments().getBoolean(ARG_SHOW_FRAMES)
    }

    private lateinit var root: ConstraintLayout
    private lateinit var mainIv: ImageView
    private lateinit var retryIv: ImageView
    private lateinit var uploadIv: ImageView
    private lateinit var overlay: View

    /**
     * `initViews` must run first, because the other two calls touch `lateinit` views and would
     * throw `UninitializedPropertyAccessException` otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setUpImageView()
        setUpListeners()
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.NONE)
    }

    private fun initViews(v: View) = with(v) {
        root = findViewById(R.id.root)
        uploadIv = findViewById(R.id.uploadIv)
        retryIv = findViewById(R.id.retryIv)
        mainIv = findViewById(R.id.main_iv_confirt_doc_readable_frag)
        overlay = findViewById(R.id.overlay)
    }

    private fun setUpImageView() {
        if (!showFrames) {
            overlay.visibility = View.INVISIBLE
            // Without frames, anchor the image's bottom above the title
            ConstraintSet().apply {
                // Cloning copies the root's current constraints, so only the bottom link below
                // changes before `applyTo` writes them back.
                clone(root)
                connect(
                    R.id.main_iv_confirt_doc_readable_frag, ConstraintSet.BOTTOM,
                    R.id.title_tv_confirm, ConstraintSet.TOP,
                    Util.dpToPx(requireContext(), BOTTOM_MARGIN_MAIN_IV_IN_DP)
                )
                applyTo(root)
            }
            // `FIT_CENTER` keeps the whole photo visible within its new bounds.
            mainIv.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // `createFromPath` returns null for an undecodable file, which leaves the image view
        // blank.
        mainIv.setImageDrawable(Drawable.createFromPath(photoPath))
    }

    private fun setUpListeners() {
        uploadIv.setSingleClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            // Forwarding the same values keeps the upload screen on the same page, group, file and
            // frame setting.
            navigation.navigateTo(
                DocumentUploadFragment.destination(
                    docPage,
                    group,
                    photoPath,
                    showFrames
                )
            )
        }

        retryIv.setSingleClickListener {
            track(UserAction("retakeButton", Clicked(), screenName))
            navigation.back()
        }
    }

    companion object {

        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"

        private const val ARG_DOC_GROUP = "ARG_DOC_GROUP"

        /**
         * The key string differs from the constant's name, and both `put` and `get` use the
         * constant, so change only the constant.
         */
        private const val ARG_PHOTO_PATH = "ARG_KEY_PHOTO_PATH"

        private const val ARG_SHOW_FRAMES = "ARG_SHOW_FRAMES"

        /**
         * Given in dp and converted to pixels before use.
         */
        const val BOTTOM_MARGIN_MAIN_IV_IN_DP = 20f

        fun destination(
            docPage: DocPage<*>,
            group: Int,
            photoPath: String,
            showFrames: Boolean = false
        ): MatiDestination {
            return MatiDestination(
                R.id.to_documentPreview,
                Bundle().apply {
                    putParcelable(ARG_DOC_PAGE, docPage)
                    putInt(ARG_DOC_GROUP, group)
                    putString(ARG_PHOTO_PATH, photoPath)
                    putBoolean(ARG_SHOW_FRAMES, showFrames)
                }
            )
        }
    }
}
