/*
 * Shows the captured selfie from the file path passed in the arguments and lets the user confirm
 * or retake. Confirming forwards the same path to the upload screen. Retaking goes back in
 * navigation, which returns to the camera when this screen was opened by
 * SelfieCameraFragment.onPictureReady.
 */
package com.obtafen.mati_sdk.ui.selfie

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.findView
import com.obtafen.mati_sdk.widgets.MatiToolbar
import java.io.File

internal class SelfiePreviewFragment : KYCBaseFragment(R.layout.fragment_selfie_preview) {
    companion object {
        /**
         * This key joins destination() to the lazy path lookup below.
         */
        private const val ARG_PATH = "ARG_PATH"
        fun destination(pPath: String) = MatiDestination(
            actionId = R.id.to_selfiePreview,
            args = Bundle().apply {
                putString(ARG_PATH, pPath)
            }
        )
    }

    override val screenName: String get() = "selfiePreview"

    /**
     * Read on first use; `!!` throws if the fragment was created without going through
     * destination(pPath).
     */
    private val path by lazy { requireArguments().getString(ARG_PATH)!! }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the image straight from the file on disk through a file URI.
        findView<ImageView>(R.id.main_iv_confirm_selfie_frag).setImageURI(Uri.fromFile(File(path)))
        findView<View>(R.id.uploadIv).setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            // Passes the unchanged path, so the uploaded file is the one shown here.
            getNavigation().navigateTo(SelfieUploadFragment.destination(path))
        }
        findView<View>(R.id.retryIv).setOnClickListener {
            track(UserAction("retakeButton", Clicked(), screenName))
            // Retake only pops this screen; the camera then writes its next capture to the same
            // path.
            getNavigation().back()
        }
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.NONE)
    }
}
