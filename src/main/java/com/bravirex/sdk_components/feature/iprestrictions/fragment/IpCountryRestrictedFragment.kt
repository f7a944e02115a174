/*
 * Shows the IP country restriction error screen and decides what leaving it means from the
 * ARG_CRITICAL argument. When critical, both the action button and system back cancel the
 * verification. When not critical, the button moves to the next step and back opens the exit
 * screen. While the view is started, it watches the verification inputs and navigates up once the
 * CONNECTION_DATA input stops reporting the "connectionData.restricted" code. navigationFor builds
 * the destination that carries the argument.
 */
package com.bravirex.sdk_components.feature.iprestrictions.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ErrorLayoutBinding as MetamapFragmentIpCountryRestrictedBinding
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class IpCountryRestrictedFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_ip_country_restricted) {

    override val screenName: String by lazy { "ipRestrictionError" }

    /**
     * Read lazily, after arguments exist. requireArguments throws if the fragment was created
     * without a bundle, and a missing key reads as false.
     */
    private val isCritical: Boolean by lazy {
        requireArguments().getBoolean(ARG_CRITICAL)
    }

    /**
     * The binding uses the shared error layout under a local alias, and its views live under
     * errorComponent.
     */
    private val binding by viewBinding(MetamapFragmentIpCountryRestrictedBinding::bind)

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // The toolbar back arrow is hidden, so leaving the screen goes only through the action
        // button or the system back callback below.
        toolbar.setBackImageVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.errorComponent) {
            errorImage.setImageResource(DrawableIds.metamap_ic_country_restricted)
            errorTitle.setText(StringResourceIds.metamap_label_ip_title)
            errorMessage.setText(StringResourceIds.metamap_label_ip_description)
            // Critical shows "close" and cancels; otherwise it shows "skip" and moves on, matching
            // the click handler below.
            actionButton.text =
                getString(if (isCritical) StringResourceIds.metamap_label_close else StringResourceIds.metamap_label_skip)
            actionButton.setOnClickListener {
                if (isCritical) {
                    navigation.onVerificationCanceled()
                } else {
                    navigation.navigateToNextStep()
                }
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed with the view, and it is enabled
        // from the start so it replaces the default back behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isCritical) {
                        navigation.onVerificationCanceled()
                    } else {
                        // Non-critical back opens the exit screen instead of skipping, unlike the
                        // action button.
                        navigation.navigate(ExitFragment.createNavigation())
                    }
                }
            })
        // Leave this screen once the connection data input no longer reports the restriction
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // ipRestricted is false when no CONNECTION_DATA input exists, when it has no error, or
            // when the code differs. Any of these causes navigateUp on that emission.
            verificationVm.inputs.collect { inputs ->
                val ipRestricted = inputs.find { input ->
                    input.id == VerificationType.CONNECTION_DATA.id
                }?.error?.code == "connectionData.restricted"
                if (!ipRestricted) {
                    navigation.navigateUp()
                }
            }
        }
    }

    companion object {
        const val ARG_CRITICAL = "ARG_CRITICAL"

        /**
         * Callers should build the destination here so ARG_CRITICAL is always present in the
         * arguments.
         */
        fun navigationFor(critical: Boolean): NavDestination {
            val args = Bundle().apply { putBoolean(ARG_CRITICAL, critical) }
            return NavDestination(ViewIds.toIpCountryRestricted, args)
        }
    }
}
