/*
 * Shows a terminal error screen for a verification flow, chosen by an Error value that
 * createNavigation packs into the navigation arguments as the enum's name. The lazy error property
 * parses that name back on first read, which happens in setUpViews. onViewCreated must bind the
 * views before it wires listeners and sets text, because both steps read the lateinit fields. The
 * screen hides the toolbar back image and swallows system back presses, so its primary action,
 * which cancels the verification, is the exit it offers.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class AttemptsExhaustedFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_attempts_exhausted) {
    enum class Error {
        PHONE_VERIFICATION_ATTEMPTS_EXHAUSTED,
        EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED,
        INVALID_CONFIGURATION,
    }

    companion object {
        private const val ARG_ERROR = "ARG_ERROR"

        /**
         * The enum travels as its name string so the Bundle holds only a plain value; the lazy
         * error property below turns it back into an Error.
         */
        fun createNavigation(error: Error): NavDestination =
            NavDestination(
                R.id.toAttemptsExhausted,
                Bundle().apply { putString(ARG_ERROR, error.name) },
            )
    }

    override val screenName: String = "error"

    private lateinit var actionPrimaryTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var mainIv: ImageView

    /**
     * Round-trips the enum name stored by createNavigation(). A missing argument or an unknown
     * name throws on first access.
     */
    private val error: Error by lazy {
        Error.valueOf(
            requireArguments().getString(ARG_ERROR)!!,
        )
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // Hiding the toolbar back image matches the swallowed system back press in setUpListeners.
        toolbar.setBackImageVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: setUpListeners and setUpViews both read the lateinit view fields,
        // which throw if they are read before initViews assigns them.
        initViews(view)
        setUpListeners()
        setUpViews()
    }

    private fun initViews(view: View) =
        with(view) {
            actionPrimaryTv = findViewById(ViewIds.btnActionPrimary)
            titleTv = findViewById(ViewIds.tvTitle)
            mainIv = findViewById(ViewIds.ivMain)
        }

    private fun setUpListeners() {
        actionPrimaryTv.setOnClickListener {
            // The button cancels the verification outright instead of returning to an earlier
            // step.
            navigation.onVerificationCanceled()
        }

        val callback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Nothing. Disable back pressed
                }
            }
        // Tying the callback to viewLifecycleOwner removes it when this fragment's view is
        // destroyed, so it does not outlive the screen on the activity's dispatcher.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun setUpViews() {
        // Only email verification changes the text and image; every other error keeps the
        // layout's defaults.
        if (error == Error.EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED) {
            actionPrimaryTv.text = getString(StringResourceIds.metamap_label_close)
            titleTv.text = getString(StringResourceIds.metamap_error_description_too_many_resends)
            mainIv.setImageResource(DrawableIds.metamap_ic_email_verification_step)
        }
    }
}
