/*
 * Shows an error screen whose icon and texts are chosen from an integer error code passed in the
 * arguments. Its primary button records a click event and goes back so the user can try the failed
 * step again. Callers build the navigation target with destination, using the public code
 * constants.
 */
package com.obtafen.mati_sdk.ui.common

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination

class BaseErrorFragment : KYCBaseFragment(R.layout.fragment_base_error) {

    override val screenName: String = "uploadError"
    /**
     * Stays 0 when the fragment has no arguments; 0 matches no named code, so the generic
     * unexpected-error texts are shown.
     */
    private var mErrorCode: Int = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val iconImage: ImageView = view.findViewById(R.id.icon_error)
        val titleLabel: TextView = view.findViewById(R.id.label_title_error)
        val subTitleLabel: TextView = view.findViewById(R.id.label_subtitle_error)
        val primaryBtn: TextView = view.findViewById(R.id.action_primary)
        primaryBtn.text = requireContext().getString(R.string.label_try_again)
        primaryBtn.setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            navigation.back()
        }
        // Bundle.getInt returns 0 when the key is absent, so arguments without the code also fall
        // through to the generic case.
        if (arguments != null) {
            mErrorCode = requireArguments().getInt(EXTRA_ERROR_CODE)
        }
        // Both connectivity codes share one message: -2 or 408 show the check-your-internet text,
        // -5 shows the out-of-space texts, and any other value, such as 500, shows the
        // unexpected-error text.
        when (mErrorCode) {
            ERROR_CODE_NO_INTERNET_CONNECTION,
            ERROR_CODE_TIME_OUT -> {
                iconImage.setImageResource(R.drawable.ic_error_other)
                titleLabel.text = requireContext().getString(R.string.label_something_went_wrong)
                subTitleLabel.text =
                    requireContext().getString(R.string.label_check_your_internet)

            }
            ERROR_CODE_INSUFFICIENT_DISK_SPACE -> {
                iconImage.setImageResource(R.drawable.ic_disk_space)
                titleLabel.text =
                    requireContext().getString(R.string.label_out_of_space_error_title)
                subTitleLabel.text =
                    requireContext().getString(R.string.label_out_of_space_error_description)
            }
            else -> {
                iconImage.setImageResource(R.drawable.ic_error_other)
                titleLabel.text = requireContext().getString(R.string.label_something_went_wrong)
                subTitleLabel.text = requireContext().getString(R.string.label_unexpected_error)
            }
        }
    }

    companion object {
        const val ERROR_CODE_NO_INTERNET_CONNECTION = -2
        const val ERROR_CODE_TIME_OUT = 408
        private const val EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE"
        /**
         * Codes are plain ints, so a caller may pass any value; unknown ones still get the generic
         * screen.
         */
        const val ERROR_CODE_INSUFFICIENT_DISK_SPACE = -5

        /**
         * The code travels in the arguments bundle and is read back in onViewCreated.
         */
        fun destination(pErrorCode: Int) =
            MatiDestination(
                R.id.to_baseError,
                Bundle().apply {
                    putInt(EXTRA_ERROR_CODE, pErrorCode)
                }
            )
    }
}
