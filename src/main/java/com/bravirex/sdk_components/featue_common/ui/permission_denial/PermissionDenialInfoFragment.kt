/*
 * Shows an explanatory screen after the camera or microphone permission was refused, with an
 * image, texts and a button that opens the app's system settings page. The permission string
 * arrives in the arguments bundle built by createNavigation, and it drives the screen name, the
 * displayed content and the check in onStart. Each time the fragment starts, such as on return
 * from settings, it rechecks the permission and navigates up once granted, while back presses lead
 * to the exit screen instead.
 */
package com.bravirex.sdk_components.featue_common.ui.permission_denial

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ActionCardBinding as MetamapFragmentPermissionDenialInfoBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.hasCameraPermission
import com.bravirex.sdk_components.core.utils.hasRecordAudioPermission
import com.bravirex.sdk_components.core.utils.loadResourceIntoView
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class PermissionDenialInfoFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_permission_denial_info) {

    private val binding by ViewBindingProperty { fragment: Fragment ->
        MetamapFragmentPermissionDenialInfoBinding.bind(fragment.requireView())
    }

    /**
     * The !! throws if the fragment was created without ARG_PERMISSION, so it must be reached
     * through createNavigation; lazy defers the read until the arguments are attached.
     */
    private val permission by lazy { requireArguments().getString("ARG_PERMISSION")!! }

    /**
     * Analytics name derived from the permission: CAMERA gives "cameraAccessError", RECORD_AUDIO
     * gives "microphoneAccessError", and any other string falls back to "unknownPermissionError".
     */
    override val screenName: String by lazy { errorKeyFor(permission) }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // With the back arrow hidden, the ways off this screen are the settings button, the
        // granted-permission check and the back handler below.
        toolbar.setBackImageVisible(false)
    }

    override fun onStart() {
        super.onStart()
        // Leaves this screen once the permission has been granted in the system settings
        val granted = when (permission) {
            // For a permission other than these two, onStart returns early and the screen stays.
            Manifest.permission.RECORD_AUDIO -> requireContext().hasRecordAudioPermission()
            Manifest.permission.CAMERA       -> requireContext().hasCameraPermission()
            else -> return
        }
        // navigateUp pops this screen, returning to the one that led here.
        if (granted) navigation.navigateUp()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and is not added twice when the view is recreated.
        registerBackHandler()
        bindPermissionContent()
        setupPrimaryButton()
    }

    private fun bindPermissionContent() {
        // For any other permission the layout's default content is left unchanged.
        when (permission) {
            Manifest.permission.RECORD_AUDIO -> {
                binding.ivMain.loadResourceIntoView(DrawableIds.metamap_ic_microphone_access_denied)
                binding.title.text    = getString(StringResourceIds.metamap_title_microphone_permission_denied)
                binding.subtitle.text = getString(StringResourceIds.metamap_subtitle_microphone_permission_denied)
                binding.btnActionPrimary.text = getString(StringResourceIds.metamap_label_allow_microphone_access)
            }
            Manifest.permission.CAMERA       -> {
                binding.ivMain.loadResourceIntoView(DrawableIds.metamap_ic_camera_access_denied)
                binding.title.text    = getString(StringResourceIds.metamap_title_camera_permission_denied)
                binding.subtitle.text = getString(StringResourceIds.metamap_subtitle_camera_permission_denied)
                binding.btnActionPrimary.text = getString(StringResourceIds.metamap_label_allow_camera_access)
            }
            else -> Unit
        }
    }

    private fun setupPrimaryButton() {
        binding.btnActionPrimary.setOnDebouncedClickListener {
            track(
                UserActionAnalyticsEvent(UserClickedEvent(), screenName, "tryAgainButton")
            )
            // The intent opens this app's own details page in system settings through a "package"
            // URI built from the package name; when the user comes back, onStart runs the
            // permission check again.
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
            )
        }
    }

    private fun registerBackHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back goes to ExitFragment rather than popping this screen.
                navigation.navigate(ExitFragment.createNavigation())
            }
        })
    }

    private fun errorKeyFor(permission: String) = when (permission) {
        Manifest.permission.CAMERA -> "cameraAccessError"
        Manifest.permission.RECORD_AUDIO -> "microphoneAccessError"
        else -> "unknownPermissionError"
    }

    companion object {

        /**
         * Stores the permission under the key the permission property reads; only a
         * Manifest.permission CAMERA or RECORD_AUDIO value gets specific content.
         */
        fun createNavigation(permission: String) =
            NavDestination(
                ViewIds.toPermissionDenialInfo,
                Bundle().apply { putString("ARG_PERMISSION", permission) }
            )
    }
}
