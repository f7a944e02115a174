/*
 * Shows a blocking screen when a VPN is detected and lets the user exit, skip or retry depending
 * on a critical flag passed in the navigation arguments. The fragment collects VpnDetectedVM's
 * state flow and redraws on every emission. Loading disables the buttons and shows a progress bar.
 * A Loaded state that still carries the VPN error re-enables the buttons, and any other result
 * moves on to the next step.
 */
package com.bravirex.sdk_components.feature.iprestrictions.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ErrorScreenBinding3 as MetamapFragmentVpnDetectedBinding
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.feature.iprestrictions.VpnDetectedVM
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.flow.collect

internal class VpnDetectedFragment :
    BaseVerificationFragment(layoutId = LayoutIds.metamap_fragment_vpn_detected) {

    companion object {

        const val ARG_CRITICAL = "ARG_CRITICAL"

        /**
         * The flag is stored under ARG_CRITICAL and read lazily by isCritical, so it decides
         * whether close or skip is offered.
         */
        fun create(isCritical: Boolean): NavDestination = NavDestination(
            actionId = ViewIds.toVpnDetected,
            args = Bundle().apply { putBoolean(ARG_CRITICAL, isCritical) }
        )

    }

    override val screenName: String by lazy {
        "vpnDetectedError"
    }

    private val binding: MetamapFragmentVpnDetectedBinding by viewBinding(MetamapFragmentVpnDetectedBinding::bind)

    /**
     * requireArguments throws if the fragment was built without a bundle; a bundle lacking the key
     * yields false, which makes the screen non-critical.
     */
    private val isCritical: Boolean by lazy { requireArguments().getBoolean(ARG_CRITICAL) }

    override fun configureToolbar(toolbar: MetamapToolbar) = with(toolbar) {
        super.configureToolbar(this)
        // The back arrow is hidden, and the system back press is handled by the dispatcher
        // callback registered in onViewCreated.
        setBackImageVisible(false)

    }

    private val viewModel: VpnDetectedVM by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.isVisible = isCritical
        binding.closeButton.setOnClickListener {
            navigation.navigate(ExitFragment.createNavigation())
        }
        // The callback is bound to viewLifecycleOwner, so it is removed with the view; back always
        // exits, even when skipping is allowed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigation.navigate(ExitFragment.createNavigation())
            }
        })

        // Close and skip are mutually exclusive: when isCritical is true, only close shows,
        // otherwise only skip.
        binding.skipButton.isVisible = isCritical.not()
        binding.skipButton.setOnClickListener {
            navigation.navigateToNextStep()
        }

        binding.tryAgainButton.setOnClickListener { viewModel.tryAgain() }

        // Collection suspends while the view is below STARTED and resumes with the flow's next
        // emissions.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.stateFlow.collect {
                handleState(it)
            }
        }
    }

    private fun handleState(state: VpnDetectedVM.State) {
        when (state) {
            is VpnDetectedVM.State.Loaded -> {
                val error = state.error
                // A null error or any other error type is treated as resolved, so the flow
                // advances to the next step.
                when (error?.type) {
                    MediaVerificationError.CONNECTION_DATA_VPN_DETECTED -> {
                        // The cast throws if the VPN error carries details of another type.
                        val details = error.details as ErrorDetails.RestrictionErrorDetails

                        binding.closeButton.isEnabled = true
                        binding.closeButton.isVisible = isCritical

                        binding.skipButton.isEnabled = true
                        binding.skipButton.isVisible = isCritical.not()

                        // For example, remainingAttempts of 0 hides retry, leaving only close or
                        // skip.
                        binding.tryAgainButton.isVisible = (details.remainingAttempts > 0)

                        binding.loadingBar.isVisible = false
                    }
                    else -> {
                        navigation.navigateToNextStep()
                    }
                }
            }
            is VpnDetectedVM.State.Loading -> {
                // Both buttons stay disabled until a Loaded state with the VPN error enables them
                // again.
                binding.skipButton.isEnabled = false
                binding.closeButton.isEnabled = false

                binding.tryAgainButton.isVisible = false
                binding.loadingBar.isVisible = true
            }
        }
    }
}
