/*
 * Supplies one RationaleFragment page for each RationaleMessage to a ViewPager2, in list order.
 */
package com.bravirex.sdk_components.feature.videokyc.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bravirex.sdk_components.feature.videokyc.data.RationaleMessage
import com.bravirex.sdk_components.feature.videokyc.fragment.RationaleFragment

/**
 * Adapter for view pager with info messages
 */
class RationalePagerAdapter(
    fragment: Fragment,
    private val messageList: List<RationaleMessage>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = messageList.size

    override fun createFragment(position: Int): Fragment {
        // Each page receives its message as a Parcelable argument under this fixed key, so the
        // message stays with the fragment's arguments.
        val args = bundleOf(
            "rationaleMessageFragmentArgument" to messageList[position]
        )
        return RationaleFragment().apply { arguments = args }
    }
}
