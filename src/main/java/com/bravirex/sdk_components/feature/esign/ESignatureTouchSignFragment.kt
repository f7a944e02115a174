/*
 * Lets the user draw a signature, saves it as an image file and passes the file path to the view
 * model for upload, then reacts to the model's state. Touch events on the pad turn on the sign and
 * clear buttons once a stroke ends. The sign button disables itself, writes the bitmap off the
 * main thread and calls uploadImage. The collector started in onViewCreated shows the progress
 * overlay, opens the error screen and resets to Idle, or moves to the next step. System back goes
 * to the exit screen rather than popping this one.
 */
package com.bravirex.sdk_components.feature.esign

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import app.mapper.ErrorMapper
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.SignatureBinding
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ESignatureTouchSignFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_sign_notepad) {
    /**
     * Supplied by Koin and scoped to this fragment, so its state survives the view being
     * recreated.
     */
    private val viewModel: ESignatureTouchSignViewModel by viewModel()
    private val binding: SignatureBinding by viewBinding(SignatureBinding::bind)
    override val screenName: String = "eSignatureTouchSignFragment"

    private fun setupClearButton() {
        binding.clearSignatureButton.setOnClickListener(::onClearClicked)
    }

    private fun onClearClicked(view: View) {
        clearSignature()
    }

    /**
     * Restores the empty-pad UI. The Idle state also calls it, so every return to Idle, including
     * the one after an error, wipes the drawing.
     */
    private fun clearSignature() {
        binding.signatureView.clear()
        binding.signButton.isEnabled = false
        binding.signRationaleImage.visibility = View.VISIBLE
        binding.clearSignatureButton.visibility = View.GONE
    }

    private fun setupTouchListener() {
        binding.signatureView.setOnTouchListener(::onSignatureTouch)
    }

    /**
     * Returning false for down and move events lets the signature view's own touch handling draw
     * the stroke. Returning true on ACTION_UP consumes that event, so the view's onTouchEvent does
     * not receive it.
     */
    private fun onSignatureTouch(v: View, event: MotionEvent): Boolean {
        // A finished stroke makes the signature submittable.
        if (event.action == MotionEvent.ACTION_UP) {
            binding.signButton.isEnabled = true
            binding.clearSignatureButton.visibility = View.VISIBLE
            binding.signRationaleImage.visibility = View.GONE
            return true
        }
        return false
    }

    private fun setupUploadButton() {
        binding.signButton.setOnClickListener(::onUploadClicked)
    }

    private fun onUploadClicked(view: View) {
        // Disabled at once so a second tap cannot start another save and upload while this one
        // runs.
        binding.signButton.isEnabled = false
        // The file write runs on the IO dispatcher. The job is tied to the view lifecycle, so it
        // is cancelled if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val save =
                AppFileManager.saveBitmap(
                    bitmap = binding.signatureView.getSignatureBitmap(),
                    fileName = FILENAME_SIGNATURE,
                    context = requireContext()
                )
            // A null result means the bitmap was not written. No state is emitted, and the button
            // is set from the main thread because it is a view.
            if (save == null) {
                withContext(Dispatchers.Main) {
                    binding.signButton.isEnabled = false
                }
            } else {
                // This call comes from the IO thread. Setting a MutableStateFlow value is
                // thread-safe, so Uploading is published at once.
                viewModel.uploadImage(save.path)
            }
        }
    }

    private fun registerBackHandler() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigation.navigate(ExitFragment.createNavigation())
            }
        }
        // Registered with the view lifecycle owner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun showError(e: MediaVerificationError) {
        navigation.navigate(
            BaseErrorFragment.createNavigation(
                ErrorMapper.toErrorScreenInput(
                    error = e,
                    context = requireContext()
                )
            )
        )
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // Hides the toolbar back arrow, which leaves system back, and so the exit screen, as the
        // only way back.
        toolbar.setBackImageVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClearButton()
        setupUploadButton()
        setupTouchListener()
        registerBackHandler()
        // Collection pauses while the lifecycle is below STARTED. StateFlow delivers its current
        // value first, so the initial Idle clears the pad.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                when (state) {
                    ESignatureTouchSignViewModel.UiState.Idle -> {
                        binding.progressLayout.visibility = View.GONE
                        clearSignature()
                    }
                    is ESignatureTouchSignViewModel.UiState.Error -> {
                        binding.progressLayout.visibility = View.GONE
                        showError(state.error.mediaVerificationError)
                        // Resetting to Idle keeps a collector on a recreated view from receiving
                        // Error again and reopening the error screen. It also clears the pad for a
                        // new attempt.
                        viewModel.emitState(ESignatureTouchSignViewModel.UiState.Idle)
                    }
                    ESignatureTouchSignViewModel.UiState.Uploading -> {
                        binding.progressLayout.visibility = View.VISIBLE
                        binding.signButton.isEnabled = false
                    }
                    ESignatureTouchSignViewModel.UiState.Uploaded -> {
                        binding.progressLayout.visibility = View.GONE
                        navigation.navigateToNextStep()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Every save uses this same name.
         */
        const val FILENAME_SIGNATURE = "picture.jpg"

        fun createNavigation() =
            NavDestination(
                ViewIds.toeTouchSign,
                Bundle()
            )
    }
}
