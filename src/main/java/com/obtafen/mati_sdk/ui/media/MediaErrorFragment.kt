/*
 * Shows a media error screen whose title and subtitle are the raw strings handed to destination,
 * under a fixed generic error icon. Unlike the code-based error screens, no lookup table is used,
 * so whatever text the caller passes is displayed as it is. The retry button logs a retryButton
 * click and then returns through the base navigation.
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
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.findView

class MediaErrorFragment : KYCBaseFragment(R.layout.fragment_base_error) {

    override val screenName = "uploadError"
    /**
     * Both strings are read lazily from the arguments on first use. A missing key yields an empty
     * label, and requireArguments throws if the fragment was created without destination's bundle.
     */
    private val error by lazy { requireArguments().getString(ARG_ERROR, "") }
    private val errorDescription by lazy { requireArguments().getString(ARG_ERROR_DESCRIPTION, "") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val actionView = view.findViewById<TextView>(R.id.action_primary)
        actionView.text = requireContext().getString(R.string.label_try_again)
        actionView.setOnClickListener {
            track(UserAction("retryButton", Clicked(), screenName))
            navigation.back()
        }

        findView(this, R.id.icon_error).let { it as ImageView }.setImageResource(R.drawable.ic_error_other)
        findView(this, R.id.label_title_error).let { it as TextView}.text = error
        findView(this, R.id.label_subtitle_error).let { it as TextView}.text = errorDescription
    }

    companion object {
        private const val ARG_ERROR = "ARG_ERROR"
        private const val ARG_ERROR_DESCRIPTION = "ARG_ERROR_DESCRIPTION"

        fun destination(error: String, errorDescription: String): MatiDestination {
            val arguments = bundleOf(ARG_ERROR to error, ARG_ERROR_DESCRIPTION to errorDescription)
            return MatiDestination(R.id.to_mediaError, arguments)
        }
    }
}
