/*
 * Shows the selfie instructions screen and starts the capture flow. Its primary button records a
 * tracked click and then navigates to SelfieCameraFragment, which returns a new destination with
 * empty arguments on each call.
 */
package com.obtafen.mati_sdk.ui.selfie

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.findView

internal class SelfieHintFragment : KYCBaseFragment(R.layout.fragment_selfie_hint) {
    companion object {
        fun destination() = MatiDestination(
            actionId = R.id.to_selfieHint,
            args = Bundle()
        )
    }

    /**
     * Reported as the screen in the click event below.
     */
    override val screenName: String get() = "selfieHint"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findView<TextView>(R.id.action_primary).setOnClickListener {
            track(UserAction("capturePhotoButton", Clicked(), screenName))
            // Takes no arguments; the camera screen chooses its own output path.
            getNavigation().navigateTo(SelfieCameraFragment.destination())
        }
    }
}
