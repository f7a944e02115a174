/*
 * Shows a three-page rationale before video KYC and then hands the consent data to the camera
 * screen. onViewCreated sets up the pager and its tab indicator. It then starts a coroutine, tied
 * to the view lifecycle, that collects the activity-scoped view model's state through
 * StateCollector. StateCollector calls back into scrollToNextPage and navigateToCamera. The
 * consent data travels in the arguments bundle under the key that createNavigation writes and
 * consentData reads.
 */
package com.bravirex.sdk_components.feature.videokyc.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayoutMediator
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.TabPagerBinding as MetamapFragmentVideoKycRationaleBinding
import com.bravirex.sdk_components.common.models.clean.videokyc.VideoKycFlowData
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.feature.videokyc.adapter.RationalePagerAdapter
import com.bravirex.sdk_components.feature.videokyc.data.RationaleFragmentButtonData
import com.bravirex.sdk_components.feature.videokyc.data.RationaleMessage
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCStatusViewModel
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import kotlinx.coroutines.launch

internal class VideoKYCRationaleFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_video_kyc_rationale) {

    override val screenName: String = "videoConsentRational"

    private val binding: MetamapFragmentVideoKycRationaleBinding by viewBinding(MetamapFragmentVideoKycRationaleBinding::bind)

    /**
     * Scoped to the activity, so other screens in the same activity share this instance and its
     * state. StateCollector reads it through this internal property.
     */
    internal val viewModel: VideoKYCStatusViewModel by activityViewModel()

    private val consentData by lazy {
        // Falls back to a VideoKycFlowData built in place when the argument is absent, so the
        // camera screen always receives a value.
        requireArguments().getParcelable<VideoKycFlowData>("argVideoConsent") ?: VideoKycFlowData("")
    }

    internal fun scrollToNextPage() {
        val next = binding.viewPager.currentItem + 1
        val adapter = binding.viewPager.adapter
        // On the last page, index 2, next is 3, which is not below itemCount 3, so the call does
        // nothing. A missing adapter is skipped the same way.
        if (adapter != null && next < adapter.itemCount) {
            binding.viewPager.setCurrentItem(next, true)
        }
    }

    internal fun navigateToCamera() {
        navigation.navigate(VideoKYCCameraFragment.newInstance(consentData))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewPager.adapter = RationalePagerAdapter(this@VideoKYCRationaleFragment, buildMessages())
        // The empty configure callback leaves the tabs untitled, so the tab layout serves only as
        // a page indicator kept in sync with the pager.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ -> }.attach()

        registerObserver()
    }

    private fun buildMessages(): List<RationaleMessage> = listOf(
        RationaleMessage(
            imageRes = R.drawable.metamap_ic_videokyc_rationale_essage_1,
            message = StringResourceIds.metamap_label_video_kyc_instruction_1,
            rationaleFragmentSecondaryButtonData = RationaleFragmentButtonData(StringResourceIds.metamap_label_next)
        ),
        RationaleMessage(
            imageRes = R.drawable.metamap_ic_videokyc_rationale_essage_2,
            message = StringResourceIds.metamap_label_video_kyc_instruction_2,
            rationaleFragmentSecondaryButtonData = RationaleFragmentButtonData(StringResourceIds.metamap_label_next)
        ),
        RationaleMessage(
            imageRes = R.drawable.metamap_ic_videokyc_rationale_essage_3,
            message = StringResourceIds.metamap_lable_video_kyc_instruction_3,
            rationaleFragmentPrimaryButtonData = RationaleFragmentButtonData(StringResourceIds.metamap_button_open_camera, R.drawable.metamap_ic_camera)
        )
    ).toMutableList()

    private fun registerObserver() {
        // The view lifecycle scope cancels collection when the view is destroyed, so the collector
        // never touches a binding that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(StateCollector(this@VideoKYCRationaleFragment))
        }
    }

    companion object {
        fun createNavigation(videoKYCFlowData: VideoKycFlowData) = NavDestination(
            actionId = ViewIds.videoKYCRationaleFragment,
            args = Bundle().apply {
                putParcelable("argVideoConsent", videoKYCFlowData)
            }
        )
    }
}
