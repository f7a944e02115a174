/*
 * Runs the email-entry screen of a verification flow: it takes a typed address, sends it to
 * EmailSubmissionVm, and reacts to the states that view model emits. handleState switches between
 * the input, loading and error layouts, or leaves the screen for the verification step, a generic
 * error screen or the next step. SharedStateVm is scoped with the fragment arguments, and
 * onSendClicked checks it before submitting anything. newInstance packs the optional flag, attempt
 * limit and cooldown into the arguments, and the lazy properties read them back.
 */
package com.bravirex.sdk_components.feature.email.email_submission

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.mapper.ErrorMapper
import com.bravirex.sdk_components.feature.email.SharedStateVm
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.EmailInputBinding as MetamapFragmentEmailSubmissionBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.email.EmailEvent
import com.bravirex.sdk_components.analytics.events.email.EmailObtainedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.email.email_validation.EmailVerificationFragment
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.hideKeyboard

internal class EmailSubmissionFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_email_submission) {

    override val screenName: String
        get() = "emailInput"


    /**
     * Read lazily so requireArguments runs only once the fragment is attached; a missing key
     * yields false here and 0 for the two Int values below.
     */
    private val isOptional: Boolean by lazy {
        requireArguments().getBoolean(ARG_IS_OPTIONAL)
    }

    /**
     * Not used on this screen itself; passed unchanged, together with coolDown, to
     * EmailVerificationFragment.newInstance on every path that navigates there.
     */
    private val attemptLimit: Int by lazy {
        requireArguments().getInt(ARG_ATTEMPT_LIMIT)
    }

    private val coolDown: Int by lazy {
        requireArguments().getInt(ARG_COOL_DOWN)
    }

    private val binding by viewBinding(MetamapFragmentEmailSubmissionBinding::bind)

    private val viewModel: EmailSubmissionVm by viewModel()
    /**
     * Receives the fragment arguments as its state and supplies lastEmail, isResendLimitReached
     * and canResend, which decide which send branch runs and whether the field is enabled.
     */
    private val emailSharedVm by sharedStateViewModel<SharedStateVm>(state = { requireArguments() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracks the start event only on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            AnalyticsTracking.track(EmailEvent(UploadStartedEvent()))
        }
        setListeners()
        observeState()
    }

    private fun observeState() {
        // Collection is tied to the view lifecycle and suspended below STARTED, so binding is
        // touched only while the view exists.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { handleState(it) }
        }
    }

    private fun handleState(state: EmailSubmissionVm.State2) {
        when (state) {
            is EmailSubmissionVm.State2.Idle -> showInputState()
            is EmailSubmissionVm.State2.InvalidEmail ->
                showError(getString(MediaVerificationError.INVALID_EMAIL.descriptionRes))
            is EmailSubmissionVm.State2.Loading -> showLoading()
            is EmailSubmissionVm.State2.Error -> handleError(state.error.verificationError)
            is EmailSubmissionVm.State2.Success -> onEmailSubmitted(state.email)
            is EmailSubmissionVm.State2.Skipped -> navigation.navigateToNextStep()
        }
    }

    /**
     * The email is stored in the shared view model first, then reset runs before navigation hands
     * over the same email with the attempt limit and cooldown.
     */
    private fun onEmailSubmitted(email: String) {
        emailSharedVm.saveEmail(email)
        viewModel.reset()
        navigation.navigate(
            EmailVerificationFragment.newInstance(email, attemptLimit, coolDown),
        )
    }

    private fun setListeners() {

        // Skipping is left to the view model; the Skipped state it emits is what moves to the next
        // step.
        binding.utvSkip.setOnDebouncedClickListener {
            viewModel.skip()
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    UserClickedEvent(),
                    screenName,
                    "skipButton"
                )
            )
        }

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every edit clears the field's error mark and calls reset; the input layout is
            // redrawn here only when the state is already Idle.
            override fun afterTextChanged(s: Editable?) {
                if (viewModel.state.value is EmailSubmissionVm.State2.Idle) showInputState()
                binding.etEmail.setError(false)
                viewModel.reset()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The key event is dropped and null is passed, since onEditorAction decides from actionId
        // alone.
        binding.etEmail.setOnEditorActionListener { v, actionId, _ ->
            onEditorAction(v, actionId, null)
        }

        binding.tvActionPrimary.setOnDebouncedClickListener {
            onSendClicked()

        }

    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only Done is consumed; returning false for other actions leaves them to the default
        // editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v.hideKeyboard()
            // Reuses the send button's listener, so Done and tapping send follow the same
            // onSendClicked path.
            binding.tvActionPrimary.performClick()
            return true
        }

        return false
    }

    private fun onSendClicked() {
        val preInitializedEmail = emailSharedVm.lastEmail
        if (emailSharedVm.isResendLimitReached()) {
            // resend limit reached: continue verifying the stored email
            AnalyticsTracking.track(EmailEvent(EmailObtainedEvent()))
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(UserClickedEvent(), screenName, "sendButton")
            )
            navigation.navigate(
                EmailVerificationFragment.newInstance(
                    email = preInitializedEmail!!,
                    attemptLimit = attemptLimit,
                    coolDown = coolDown
                )
            )
        } else if (emailSharedVm.canResend()) {
            // Nothing is returned here; the screen responds only through the states collected in
            // observeState.
            viewModel.submitIfValid(binding.etEmail.text.toString())
        } else {
            // Only the typed text is trimmed; the stored email is compared as it is.
            if (!preInitializedEmail.isNullOrEmpty() &&
                preInitializedEmail == binding.etEmail.text.toString().trim()
            ) {
                navigation.navigate(
                    EmailVerificationFragment.newInstance(
                        email = preInitializedEmail,
                        attemptLimit = attemptLimit,
                        coolDown = coolDown
                    )
                )
            } else {
                // Shows the message without marking the field as erroneous, unlike showError.
                binding.tvError.visibility = View.VISIBLE
                binding.tvError.setText(StringResourceIds.metamap_email_error_resend_locked)
            }
        }
    }

    /**
     * showInputState runs first because it can hide tvError; the message and visibility are set
     * after it so they stay shown.
     */
    private fun showError(error: String) {
        showInputState()
        binding.etEmail.setError(true)
        binding.tvError.text = error
        binding.tvError.visibility = View.VISIBLE
    }

    private fun showInputState() {
        binding.pbProgress.visibility = View.INVISIBLE
        // GONE removes the skip button from the layout when the step is mandatory.
        binding.utvSkip.visibility = if (isOptional) View.VISIBLE else View.GONE
        binding.tvActionPrimary.visibility = View.VISIBLE
        // Once the resend limit is reached, the too-many-resends message replaces any other text
        // and the field stays disabled, so the email cannot be changed.
        if (emailSharedVm.isResendLimitReached()) {
            binding.tvError.text =
                getString(MediaVerificationError.EMAIL_TOO_MANY_RESENDS.descriptionRes)
            binding.tvError.visibility = View.VISIBLE
            binding.etEmail.setEnabled(false)
        } else {
            binding.tvError.visibility = View.INVISIBLE
            binding.etEmail.setEnabled(true)
        }

    }

    private fun showLoading() {
        binding.tvError.visibility = View.INVISIBLE
        binding.pbProgress.visibility = View.VISIBLE
        // An optional skip button becomes INVISIBLE rather than GONE, keeping its space so the
        // layout does not shift during loading.
        binding.utvSkip.visibility = if (isOptional) View.INVISIBLE else View.GONE
        binding.tvActionPrimary.visibility = View.INVISIBLE
        binding.etEmail.setEnabled(false)
    }

    /**
     * Input errors stay on this screen, INPUT_LOCKED moves on to the next step, and any other
     * error resets the view model and opens the generic error screen built by ErrorMapper.
     */
    private fun handleError(error: MediaVerificationError) {
        when (error) {
            MediaVerificationError.INVALID_EMAIL,
            MediaVerificationError.EMAIL_TOO_MANY_RESENDS -> {
                showError(getString(error.descriptionRes))
            }

            MediaVerificationError.INPUT_LOCKED -> {
                navigation.navigateToNextStep()
            }

            else -> {
                viewModel.reset()
                navigation.navigate(
                    BaseErrorFragment.createNavigation(
                        ErrorMapper.toErrorScreenInput(
                            error,
                            requireContext()
                        )
                    )
                )
            }
        }
    }

    companion object {

        private const val ARG_IS_OPTIONAL = "ARG_IS_OPTIONAL"
        private const val ARG_ATTEMPT_LIMIT = "ARG_ATTEMPT_LIMIT"
        private const val ARG_COOL_DOWN = "ARG_COOL_DOWN"


        /**
         * The bundle keys here must match those read by the lazy properties; the destination
         * targets ViewIds.toEmailSubmission.
         */
        fun newInstance(
            isOptional: Boolean,
            attemptLimit: Int,
            coolDown: Int
        ): NavDestination {
            return NavDestination(
                ViewIds.toEmailSubmission,
                bundleOf(
                    ARG_IS_OPTIONAL to isOptional,
                    ARG_ATTEMPT_LIMIT to attemptLimit,
                    ARG_COOL_DOWN to coolDown,
                ),
            )
        }
    }
}
