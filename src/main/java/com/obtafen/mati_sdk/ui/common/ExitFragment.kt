/*
 * Shows a confirmation screen that asks whether to leave verification, with an exit action and a
 * continue action. KYCBaseFragment does the shared setup: screen tracking under screenName,
 * primary button styling and the back-press callback. This class hides the toolbar close icon,
 * fills the four text views from string resources and attaches the click handlers. Exit records a
 * primaryButton click and cancels verification through the shared navigation. Continue records a
 * continueButton click and steps back to the previous screen.
 */
package com.obtafen.mati_sdk.ui.common

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.widgets.MatiToolbar

class ExitFragment : KYCBaseFragment(R.layout.fragment_exit) {

    override val screenName: String = "verificationExit"

    companion object {
        /**
         * The Bundle is empty, so ARG_NEW_STEP_STARTED is absent and newStepStarted reads false.
         * As a result the toolbar back icon stays visible, and a system back press calls
         * navigation.back() instead of opening yet another exit screen.
         */
        fun destination() = MatiDestination(
            R.id.to_exit,
            Bundle()
        )
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        super.configureToolbar(toolbar)
        // This runs after the base setup, so the close icon that the base made visible is hidden
        // again on this screen.
        toolbar.setCloseImageVisibile(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTV = view.findViewById<TextView>(R.id.inner_title_tv_exit_fragment)
        val subtitleTV = view.findViewById<TextView>(R.id.inner_subtitle_tv_exit_fragment)
        val actionPrimaryTV = view.findViewById<TextView>(R.id.action_primary)
        val continueVerificationTV = view.findViewById<TextView>(R.id.label_continue_verification)

        titleTV.text = requireContext().getString(R.string.label_want_to_leave_verification)
        subtitleTV.text = requireContext().getString(R.string.label_you_will_lose_all_uploaded_information)
        actionPrimaryTV.text = requireContext().getString(R.string.label_exit)
        continueVerificationTV.text = requireContext().getString(R.string.label_continue_verification)

        actionPrimaryTV.setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            navigation.cancelVerification()
        }

        continueVerificationTV.setOnClickListener {
            track(UserAction("continueButton", Clicked(), screenName))
            navigation.back()
        }
    }

}
