/*
 * Shows the selfie while SelfieUploadVm uploads it, and reacts to the state stream of that view
 * model, which is built with the photo path. On Done it goes to the next verification step,
 * records an upload-processed event and deletes the file. On Error it turns the error key into an
 * icon, title and description, builds an error-screen destination and passes it to
 * handleUploadError. Loading is ignored. While this view exists, the back button opens the exit
 * screen instead of going back.
 */
package com.bravirex.sdk_components.feature.selfie

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.SelfieUploadBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadProcessedEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.feature.selfie.SelfieUploadVm.UploadState
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File

internal class SelfieUploadFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_selfie_upload) {
    override val screenName: String = "selfieUpload"
    private val binding by ViewBindingProperty {
        SelfieUploadBinding.bind(requireView())
    }

    /**
     * The path is passed as a parameter when the view model is first created, which happens when
     * setUpObserver collects its state.
     */
    private val selfieUploadVm by viewModel<SelfieUploadVm> { parametersOf(path) }

    private val path by lazy { requireArguments().getString(ARG_PATH)!! }
    /**
     * Read from the arguments on every access, with 0 if absent. It holds the attempt number from
     * the preview screen and appears only in failure analytics.
     */
    private val retryCount: Int
        get() = requireArguments().getInt(ARG_RETRY_COUNT, 0)

    private fun handleUploadError(
        destination: NavDestination,
        error: MediaVerificationError,
        message: String? = null
    ) {
        AnalyticsTracking.track(
            BiometricEvent(
                FailedUploadState(error.errorKey, message, retryCount),
                BiometryType.SELFIE.value
            )
        )
        // The first pop leaves the upload screen, so the error screen pushed at the end sits on
        // top of the preview, or on top of the screen before the preview when the error needs a
        // retake.
        navigation.navigateUp()
        // Errors that require a new photo also leave the preview screen and drop the file
        if (selfieRetakeServerError.contains(error)) {
            navigation.navigateUp()
            AppFileManager.clearPath(path)
        }
        navigation.navigate(destination)
    }

    private fun registerBackHandler() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view; while it is
        // registered, back never returns to the preview.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigation.navigate(ExitFragment.createNavigation())
                }
            }
        )
    }

    private fun setUpObserver() {
        // launchWhenStarted pauses collection while the view is below STARTED, so no navigation
        // starts from a stopped screen; the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            selfieUploadVm.state.collect { event ->
                if (event is UploadState.Loading) return@collect
                if (event is UploadState.Done) {
                    navigation.navigateToNextStep()
                    AnalyticsTracking.track(
                        BiometricEvent(UploadProcessedEvent(), BiometryType.SELFIE.value)
                    )
                    // The file is deleted only on success or on a retake error; other errors keep
                    // it so the preview can upload it again.
                    AppFileManager.clearPath(path)
                } else if (event is UploadState.Error) {
                    val error = event.error.verificationError
                    // The key is mapped back to a MediaVerificationError for its display
                    // resources; iconRes is passed on as is, while titleRes and descriptionRes are
                    // resolved to strings.
                    val (iconRes, title, description) = with(MediaVerificationError.fromKey(error.errorKey)) {
                        Triple(
                            iconRes,
                            requireContext().getString(titleRes),
                            requireContext().getString(descriptionRes)
                        )
                    }
                    val destination = BaseErrorFragment.createNavigation(
                        ErrorScreenFactory.createErrorScreenWithDefaults(
                            iconRes = iconRes,
                            title = title,
                            description = description,
                            retryLabel = getString(StringResourceIds.metamap_label_retry),
                            photoError = error
                        )
                    )
                    // The original verificationError, not the one looked up by key, is tracked and
                    // checked against selfieRetakeServerError.
                    handleUploadError(destination, error)
                }
            }
        }
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override fun initPoweredByView(poweredBy: View, visible: Boolean) {
        super.initPoweredByView(poweredBy, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding.imageView.setImageURI(Uri.fromFile(File(path)))
        setUpObserver()
        registerBackHandler()
    }

    companion object {
        private const val ARG_PATH = "ARG_PATH"
        private const val ARG_RETRY_COUNT = "ARG_RETRY_COUNT"

        /**
         * Errors that mean the photo itself cannot be used; for these, handleUploadError also
         * leaves the preview and deletes the file.
         */
        private val selfieRetakeServerError = listOf(
            MediaVerificationError.SELFIE_PHOTO_MASK_DETECTED,
            MediaVerificationError.SELFIE_PHOTO_VALIDATION_ERROR,
            MediaVerificationError.SELFIE_PHOTO_NO_FACE,
            MediaVerificationError.SELFIE_PHOTO_MULTIPLE_FACES
        )

        fun createNavigation(pPhotoPath: String, retryCount: Int) =
            NavDestination(ViewIds.toSelfieUpload, Bundle().apply {
                putString(ARG_PATH, pPhotoPath)
                putInt(ARG_RETRY_COUNT, retryCount)
            })
    }
}
