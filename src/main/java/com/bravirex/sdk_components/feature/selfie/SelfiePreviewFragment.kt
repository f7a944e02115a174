/*
 * Shows the captured selfie from a file path and lets the user upload it or retake it. Upload
 * records a click and opens the upload screen with the current attempt count, then increments that
 * count. Retake and the system back button both delete the file and pop back to the previous
 * screen. The path is read lazily from the arguments set by createNavigation, so the fragment must
 * be opened through that destination.
 */
package com.bravirex.sdk_components.feature.selfie

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.SelfiePreviewBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File

internal class SelfiePreviewFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_selfie_preview) {
    override val screenName: String = "selfiePreview"

    private val binding by ViewBindingProperty {
        SelfiePreviewBinding.bind(requireView())
    }
    /**
     * The non-null assertion throws if ARG_PATH is missing; the first read happens in
     * onViewCreated.
     */
    private val path by lazy { requireArguments().getString(ARG_PATH)!! }
    /**
     * Held only in this fragment instance, not in its arguments, so the count starts again at 0
     * whenever a new instance is created.
     */
    private var attemptCount = 0

    private fun incrementAttemptCount() {
        attemptCount = attemptCount.inc()
    }
    private fun onUploadButtonClick(view: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserClickedEvent(),
                screenName,
                "uploadButton"
            )
        )
        // The count is sent before it is incremented, so the first upload passes 0 and the second
        // passes 1.
        navigation.navigate(
            SelfieUploadFragment.createNavigation(
                path,
                attemptCount
            )
        )
        incrementAttemptCount()
    }

    private fun onRetakeButtonClick(view: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserClickedEvent(),
                screenName,
                "retakeButton"
            )
        )
        // The photo is deleted before leaving, so the old file does not stay on disk when a new
        // one is taken.
        AppFileManager.clearPath(path)
        navigation.navigateUp()
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override fun initPoweredByView(poweredBy: View, visible: Boolean) {
        // The caller's visible flag is ignored, and the powered-by view is always set up as
        // hidden.
        super.initPoweredByView(poweredBy, false)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // With this fragment as the lifecycle owner, the callback only runs while the fragment is
        // started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AppFileManager.clearPath(path)
                    navigation.navigateUp()
                }
            })
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding.imageView.setImageURI(Uri.fromFile(File(path)))
        binding.uploadCta.setOnClickListener(::onUploadButtonClick)
        binding.retryCta.setOnClickListener(::onRetakeButtonClick)
    }

    companion object {
        private const val ARG_PATH = "ARG_PATH"
        fun createNavigation(pPath: String) =
            NavDestination(ViewIds.toSelfiePreview, Bundle().apply {
                putString(ARG_PATH, pPath)
            })
    }
}
