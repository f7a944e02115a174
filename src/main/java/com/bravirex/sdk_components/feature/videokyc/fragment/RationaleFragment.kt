/*
 * Shows a message screen from a RationaleMessage passed in the fragment arguments, with an image,
 * a subtitle and up to two buttons. The message is bound in onViewCreated. The primary button
 * sends ProcessingStatus and the secondary sends CompletedStatus to the status view model shared
 * with the activity. The toolbar back arrow is hidden.
 */
package com.bravirex.sdk_components.feature.videokyc.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.binding.MessageScreenBinding as MetamapFragmentRationaleBinding
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.videokyc.data.RationaleFragmentButtonData
import com.bravirex.sdk_components.feature.videokyc.data.RationaleMessage
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCStatusViewModel
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCStatusViewModel.StatusState
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.bravirex.sdk_components.widget.MetamapIconButton
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class RationaleFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_rationale) {

    override val screenName = "rationaleMessageScreen"

    /**
     * Built from requireView, so it can only be read while the fragment has a view.
     */
    val binding: MetamapFragmentRationaleBinding by ViewBindingProperty { fragment: Fragment ->
        MetamapFragmentRationaleBinding.bind(fragment.requireView())
    }

    /**
     * Read once, on first access in onViewCreated. requireArguments throws if no arguments were
     * set; a missing entry gives null.
     */
    private val dataMappedToUI: RationaleMessage? by lazy {
        requireArguments().getParcelable(ARG_RATIONALE_FRAGMENT_KEY)
    }

    // Shared with the hosting activity
    private val statusViewModel: VideoKYCStatusViewModel by activityViewModel()

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setBackImageVisible(false)
    }

    private fun getRationaleMessage() = dataMappedToUI

    private fun getViewModel() = statusViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindMessage(getRationaleMessage())
    }

    /**
     * A null message binds nothing, so the layout stays as it was inflated.
     */
    private fun bindMessage(message: RationaleMessage?) = message?.let {
        binding.run {
            messageImage.setImageResource(it.imageRes)
            messageSubtitle.setText(it.message)
            bindButtons(it)
        }
    }

    private fun bindButtons(message: RationaleMessage) {
        // A button with null data is never set up, so it keeps the visibility it has in the
        // layout.
        message.rationaleFragmentPrimaryButtonData?.let { setupButton(binding.btnActionPrimary, it, StatusState.ProcessingStatus) }
        message.rationaleFragmentSecondaryButtonData?.let { setupButton(binding.secondaryButton, it, StatusState.CompletedStatus) }
    }

    private fun setupButton(
        button: MetamapIconButton,
        data: RationaleFragmentButtonData,
        buttonState: StatusState
    ) {
        button.run {
            setText(data.label)
            // The icon is set only when one is given; otherwise the button keeps its current icon.
            if (data.leftIcon != null) {
                setIconResource(data.leftIcon)
            }
            visibility = View.VISIBLE
            setOnClickListener { onButtonClicked(buttonState) }
        }
    }

    private fun onButtonClicked(buttonState: StatusState) {
        getViewModel().updateState(buttonState)
    }

    companion object {
        /**
         * Callers must put the RationaleMessage parcelable under this key in the fragment
         * arguments.
         */
        const val ARG_RATIONALE_FRAGMENT_KEY = "rationaleMessageFragmentArgument"
    }
}
