/*
 * Shows an error screen for a biometry step. The code passed to destination is looked up with
 * MediaVerificationError.byId, and the result's icon, title and subtitle fill the shared error
 * layout. The single button logs a primaryButton click under screenName and then goes back through
 * the base fragment's navigation. The code reaches the screen only as a fragment argument, so
 * callers must open it with the arguments that destination builds.
 */
package com.obtafen.mati_sdk.ui.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class BiometryErrorFragment : KYCBaseFragment(R.layout.fragment_base_error) {

    override val screenName = "uploadError"
    /**
     * Read lazily on first use in onViewCreated. Bundle.getString returns "" both when the key is
     * absent and when destination stored a null code.
     */
    private val mErrorCode: String by lazy { requireArguments().getString(EXTRA_ERROR_CODE, "") }

    /**
     * Inflates the same layout that is given to the constructor, without attaching it to
     * container, so the fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val icView: ImageView = view.findViewById(R.id.icon_error)
        val titleView: TextView = view.findViewById(R.id.label_title_error)
        val subtitleView: TextView = view.findViewById(R.id.label_subtitle_error)
        val actionView: TextView = view.findViewById(R.id.action_primary)

        actionView.text = requireContext().getString(R.string.label_try_again)
        actionView.setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            navigation.back()
        }

        val e = MediaVerificationError.byId(mErrorCode)
        icView.setImageResource(e.iconId)
        titleView.setText(e.title)
        subtitleView.setText(e.subtitle)
    }

    companion object {
        private const val EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE"

        fun destination(pErrorCode: String?): MatiDestination {
            val arguments = bundleOf(EXTRA_ERROR_CODE to pErrorCode)
            return MatiDestination(R.id.to_biometryError, arguments)
        }
    }
}
