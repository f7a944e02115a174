/*
 * Shows an error screen for media processing. The code given to destination is resolved through
 * MediaVerificationError.byId into an icon, a title and a subtitle. The retry button logs a
 * retryButton click under screenName and then goes back through the base navigation.
 */
package com.obtafen.mati_sdk.ui.media

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.findView

class MediaProcessingErrorFragment : KYCBaseFragment(R.layout.fragment_base_error) {

    override val screenName = "uploadError"
    /**
     * Lazy, so the arguments are read in onViewCreated. A null or missing code becomes an empty
     * string before it reaches byId.
     */
    private val mErrorCode: String by lazy { requireArguments().getString(EXTRA_ERROR_CODE, "") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val actionView = view.findViewById<TextView>(R.id.action_primary)
        actionView.text = requireContext().getString(R.string.label_try_again)
        actionView.setOnClickListener {
            track(UserAction("retryButton", Clicked(), screenName))
            navigation.back()
        }

        // This is the same lookup as in BiometryErrorFragment. Only the tracked button name, the
        // route id and the absence of an onCreateView override differ.
        val e = MediaVerificationError.byId(mErrorCode)
        findView(this, R.id.icon_error).let { it as ImageView }.setImageResource(e.iconId)
        findView(this, R.id.label_title_error).let { it as TextView}.setText(e.title)
        findView(this, R.id.label_subtitle_error).let { it as TextView}.setText(e.subtitle)
    }

    companion object {
        private const val EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE"

        fun destination(pErrorCode: String?): MatiDestination {
            val arguments = bundleOf(EXTRA_ERROR_CODE to pErrorCode)
            return MatiDestination(R.id.to_mediaProcessingError, arguments)
        }
    }
}
