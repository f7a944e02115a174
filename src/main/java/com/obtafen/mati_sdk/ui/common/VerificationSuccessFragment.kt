/*
 * Shows the final screen after a successful verification, with a done action that finishes the
 * verification. The done button first records a primaryButton click. It then hands the click to a
 * SingleClickListener whose onSingleClick calls navigation.finishVerification(). A system back
 * press also finishes the verification instead of navigating back.
 */
package com.obtafen.mati_sdk.ui.common

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.utils.SingleClickListener

class VerificationSuccessFragment : KYCBaseFragment(R.layout.frag_verified) {

    override val screenName: String = "verificationSuccess"

    companion object {
        fun destination() = MatiDestination(
            R.id.to_verificationSuccess,
            Bundle()
        )
    }

    private val mActionClickListener: View.OnClickListener = object : SingleClickListener() {
        override fun onSingleClick(view: View) {
            navigation.finishVerification()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val innerTitleTV = view.findViewById<TextView>(R.id.inner_title_tv_verified_frag)
        val actionTV = view.findViewById<TextView>(R.id.action_primary)

        actionTV.text = requireContext().getString(R.string.label_done)
        actionTV.setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            mActionClickListener.onClick(it)
        }
        innerTitleTV.text = requireContext().getString(R.string.label_you_are_done)

        // This callback is added after super.onViewCreated registered blockBackToPreviousStep. The
        // dispatcher tries the most recently added enabled callback first, so this one handles
        // back presses here.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigation.finishVerification()
                }
            })
    }

}
