/*
 * Provides the base for verification screens hosted in KYCActivity, reading the view model,
 * navigation and flow from that activity. On creation it records a navigation event under the
 * subclass's screenName. Once the view exists, it configures the activity toolbar, styles primary
 * buttons from the prefetched config and registers a back callback bound to the view lifecycle.
 * The ARG_NEW_STEP_STARTED argument decides two things: whether the back icon shows, and whether
 * back opens ExitFragment or returns to the previous screen.
 */
package com.obtafen.mati_sdk.ui.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Navigation
import com.obtafen.mati_sdk.analytics.events.NavigationState
import com.obtafen.mati_sdk.mati_navigation.MatiNavigation
import com.obtafen.mati_sdk.models.Flow
import com.obtafen.mati_sdk.ui.kyc.KYCActivity
import com.obtafen.mati_sdk.ui.kyc.KycVm
import com.obtafen.mati_sdk.ui.utils.findPrimaries
import com.obtafen.mati_sdk.ui.utils.setUpMainActionButton
import com.obtafen.mati_sdk.widgets.MatiToolbar

abstract class KYCBaseFragment(layout: Int) : Fragment(layout) {

    /**
     * Default threshold for handleFullDiskSpaceOrElse: 1024 * 1024 * 150 = 157,286,400 bytes.
     */
    private val MIN_REQUIRED_BYTES: Long = 1024 * 1024 * 150

    /**
     * This is null when there is no context. A host that is not a KYCActivity makes the cast
     * throw.
     */
    protected val kycActivity get() = context as KYCActivity?

    val kycVm: KycVm get() = kycActivity!!.kycVm
    val navigation: MatiNavigation by lazy { kycActivity!!.navigation }
    protected val flow: Flow get() = kycVm.flow

    protected val newStepStarted: Boolean by lazy {
        arguments?.getBoolean(ARG_NEW_STEP_STARTED, false) ?: false
    }

    protected val blockBackToPreviousStep = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (newStepStarted) {
                navigation.navigateTo(ExitFragment.destination())
            } else {
                navigation.back()
            }
        }
    }

    /**
     * Returns null without running action when the fragment has no host activity.
     */
    protected fun handleFullDiskSpaceOrElse(
        requiredBytes: Long = MIN_REQUIRED_BYTES,
        action: () -> Unit
    ): Unit? = kycActivity?.handleFullDiskSpaceOrElse(requiredBytes, action)

    open fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.LIGHT)
        toolbar.setBackImageVisibile(!newStepStarted)
        toolbar.setCloseImageVisibile(true)
        toolbar.setChooseLanguageVisible(false)
    }

    abstract val screenName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the fragment is being recreated, so it is logged as
        // REOPENED rather than OPENED.
        track(Navigation(screenName, if (savedInstanceState == null) {
            NavigationState.OPENED
        } else {
            NavigationState.REOPENED
        }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        kycActivity!!.mToolbar.let(::configureToolbar)

        // style every primary action button with the prefetched config
        (view as? ViewGroup)?.findPrimaries()?.forEach { actionButton ->
            actionButton.setUpMainActionButton(kycVm.prefetchedData.config)
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            blockBackToPreviousStep
        )
    }

    companion object {
        const val ARG_NEW_STEP_STARTED = "ARG_NEW_STEP_STARTED"
    }

}
