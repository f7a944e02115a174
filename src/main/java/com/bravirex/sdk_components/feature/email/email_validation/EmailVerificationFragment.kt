/*
 * Runs the screen where the user types the code emailed to them and the screen reacts to each
 * verification outcome. Typing a full code calls the screen view model, whose state flow drives
 * loading, success, error and back navigation. Attempt and resend counters live in the shared view
 * model; each error branch updates them before reading them to choose between an inline error, a
 * blocked input or the exhausted screen. showResend re-runs after every error or retry and sets
 * the resend button, limit message or cool-down timer from those counters.
 */
package com.bravirex.sdk_components.feature.email.email_validation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.PassCodeBinding2 as MetamapFragmentEmailVerificationBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.email.EmailCodeObtainedEvent
import com.bravirex.sdk_components.analytics.events.email.EmailEvent
import com.bravirex.sdk_components.analytics.events.email.EmailFailedEvent
import com.bravirex.sdk_components.analytics.events.email.EmailResentEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.PassCodeView
import com.bravirex.sdk_components.widget.hideKeyboard
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import app.mapper.ErrorMapper
import com.bravirex.sdk_components.feature.email.SharedStateVm

internal class EmailVerificationFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_email_verification) {

    companion object {

        const val ARG_EMAIL = "ARG_EMAIL"
        const val ARG_COOL_DOWN = "ARG_COOL_DOWN"

        fun newInstance(email: String, attemptLimit: Int, coolDown: Int): NavDestination {
            // The attempt limit goes under a literal key that this class never reads; the whole
            // bundle also becomes the saved state of emailSharedVm.
            val params = bundleOf(ARG_EMAIL to email, "ARG_ATTEMPT_LIMIT" to attemptLimit, ARG_COOL_DOWN to coolDown)
            return NavDestination(R.id.toEmailVerification, params)
        }
    }

    /**
     * Throws if the fragment was created without ARG_EMAIL, so it must be opened through
     * newInstance.
     */
    private val email: String by lazy { requireArguments().getString(ARG_EMAIL)!! }

    private val binding: MetamapFragmentEmailVerificationBinding by viewBinding(MetamapFragmentEmailVerificationBinding::bind)

    override val screenName = "EmailVerification"

    private val viewModel: EmailVerificationVm by viewModel()

    // Shared with the other verification screens, restored from this fragment's arguments
    private val emailSharedVm: SharedStateVm by sharedStateViewModel(state = { requireArguments() })

    /**
     * Holds only the latest cool-down countdown, so starting a new one can cancel the old one
     * first.
     */
    private var resendTimerJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        showSubtitle()
        observeState()
    }

    private fun showSubtitle() {
        binding.pcvPassCode.hideError()
        binding.subtitleText.text = String.format(
            "%s \n %s",
            getString(StringResourceIds.metamap_subtitle_prefix_email_verification),
            getMaskedEmail()
        )
    }

    private fun setupListeners() {
        // Fires on every edit, not just on completion, so any typing hides the previous error
        // before the code is checked.
        binding.pcvPassCode.onChangeListener = PassCodeView.OnCodeChangeListener { passCode: String, isFilled: Boolean ->
            binding.errorText.visibility = View.INVISIBLE
            clearPassCode()
            // Drops the tap-to-retry listener that showWrongCode installs, so a tap during new
            // input does not reset the view.
            binding.pcvPassCode.setOnClickListener(null)
            if (isFilled) {
                binding.pcvPassCode.hideKeyboard()
                // The flow reports the verification result, so this listener never inspects the
                // outcome itself.
                viewModel.verifyEmail(email, passCode)
                AnalyticsTracking.track(EmailEvent(EmailCodeObtainedEvent()))
            }
        }
    }

    /**
     * Leaves the view empty, free of errors and accepting input again, ready for a fresh code.
     */
    private fun disablePassCodeInput() {
        binding.pcvPassCode.clearEnteredCode()
        binding.pcvPassCode.setOnClickListener(null)
        binding.pcvPassCode.isEnabled = true
        binding.pcvPassCode.isClickable = true
        clearPassCode()
    }

    private fun observeState() {
        // Collection pauses while the view is below STARTED, so no view is touched while it is
        // hidden.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                when (state) {
                    is EmailVerificationVm.ViewState.Error -> {
                        handleState(state.payload.error)
                    }
                    is EmailVerificationVm.ViewState.Loading -> {
                        showLoading()
                    }
                    is EmailVerificationVm.ViewState.GoBack -> {
                        goBack()
                    }
                    is EmailVerificationVm.ViewState.Failure -> {
                        onError(state.payload.error)
                    }
                    is EmailVerificationVm.ViewState.CodeVerified -> {
                        onCodeVerified()
                    }
                    is EmailVerificationVm.ViewState.VerifyRequested -> {
                        onVerifyRequested()
                    }
                }
            }
        }
    }

    private fun onVerifyRequested() {
        // Tapping the view after a wrong code comes here; once the attempt limit is hit, input
        // stays blocked and no retry is offered.
        if (emailSharedVm.isAttemptLimitReached()) {
            showTooManyAttempts()
        } else {
            disablePassCodeInput()
            binding.errorText.visibility = View.INVISIBLE
            binding.pbProgress.visibility = View.INVISIBLE
            showResend()
        }
    }

    private fun onCodeVerified() {
        // The shared state is updated before navigating so the next screen sees the verified
        // result.
        emailSharedVm.onCodeVerified()
        viewModel.onCodeVerified()
        navigation.navigateToNextStep()
    }

    private fun handleState(error: MediaVerificationError) {
        when (error) {
            MediaVerificationError.EMAIL_WRONG_CONFIRMATION_CODE -> {
                // The counter must go up before showWrongCode, because that method reads the
                // attempt limit to decide what to show.
                emailSharedVm.onWrongCode()
                showWrongCode()
            }
            MediaVerificationError.EMAIL_TOO_MANY_RESENDS -> {
                emailSharedVm.onTooManyResends()
                showError(error)
            }
            MediaVerificationError.EMAIL_CONFIRMATION_CODE_TOO_MANY_ATTEMPTS -> {
                // When both the attempt and resend limits are used up there is no way to get a
                // valid code, so the flow leaves for the exhausted screen; otherwise the user can
                // still request a new code.
                emailSharedVm.onTooManyAttempts()
                if (emailSharedVm.isResendLimitReached()) {
                    navigation.navigate(AttemptsExhaustedFragment.createNavigation(AttemptsExhaustedFragment.Error.EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED))
                } else {
                    showTooManyAttempts()
                }
            }
            else -> {
                // Any other error first calls onCodeVerified on the screen view model, then opens
                // the shared error screen built from the mapped error.
                viewModel.onCodeVerified()
                navigation.navigate(BaseErrorFragment.createNavigation(ErrorMapper.toErrorScreenInput(error, requireContext())))
            }
        }
    }

    private fun onError(error: MediaVerificationError) {
        viewModel.onCodeVerified()
        // OTHER only shows a short toast and keeps the user on this screen; every other failure
        // replaces it with the error screen.
        if (error == MediaVerificationError.OTHER) {
            Toast.makeText(requireContext(), getString(StringResourceIds.metamap_label_something_went_wrong), Toast.LENGTH_SHORT).show()
        } else {
            navigation.navigate(BaseErrorFragment.createNavigation(ErrorMapper.toErrorScreenInput(error, requireContext())))
        }
    }

    /**
     * Blocks input and hides the resend button while a request runs, so no second code or resend
     * can start.
     */
    private fun showLoading() {
        binding.pcvPassCode.isEnabled = false
        binding.pcvPassCode.isClickable = false
        clearPassCode()
        binding.errorText.visibility = View.INVISIBLE
        binding.pbProgress.visibility = View.VISIBLE
        binding.btnActionPrimary.visibility = View.INVISIBLE
    }

    // Locks the input and shows progress while a new code is being sent
    private fun onCodeResendProgress() {
        binding.pcvPassCode.clearEnteredCode()
        binding.pcvPassCode.isEnabled = false
        binding.pcvPassCode.isClickable = false
        binding.pcvPassCode.hideKeyboard()
        clearPassCode()
        binding.errorText.visibility = View.INVISIBLE
        binding.pbProgress.visibility = View.VISIBLE
        binding.btnActionPrimary.visibility = View.INVISIBLE
    }

    private fun showWrongCode() {
        // With a limit of 3 and three wrong codes, this opens the exhausted screen if resends are
        // also used up, and otherwise blocks input.
        if (emailSharedVm.isAttemptLimitReached()) {
            if (emailSharedVm.isResendLimitReached()) {
                navigation.navigate(AttemptsExhaustedFragment.createNavigation(AttemptsExhaustedFragment.Error.EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED))
            } else {
                showTooManyAttempts()
            }
        } else {
            binding.pcvPassCode.run {
                isEnabled = true
                isClickable = true
                // A tap on the view after a wrong code resets it through onVerifyRequested so the
                // user can type again.
                setOnClickListener {
                    onVerifyRequested()
                }
            }
            val error = MediaVerificationError.EMAIL_WRONG_CONFIRMATION_CODE
            showError(
                error = error,
                message = if (emailSharedVm.getAttemptLimit() > 1) {
                    String.format(
                        getString(StringResourceIds.metamap_label_attempt_left),
                        emailSharedVm.getAttemptsLeft()
                    )
                } else {
                    getString(error.descriptionRes)
                }
            )
        }
    }

    private fun showTooManyAttempts() {
        binding.pcvPassCode.apply {
            isEnabled = false
            isClickable = false
        }
        showError(MediaVerificationError.EMAIL_CONFIRMATION_CODE_TOO_MANY_ATTEMPTS)
        // The event carries the configured attempt limit, not the number of attempts made.
        AnalyticsTracking.track(EmailEvent(EmailFailedEvent(emailSharedVm.getAttemptLimit())))
    }

    /**
     * Every error path ends in showResend, so the resend area always matches the current counters.
     */
    private fun showError(error: MediaVerificationError, message: String = getString(error.descriptionRes)) {
        binding.pcvPassCode.showError()
        binding.errorText.visibility = View.VISIBLE
        binding.errorText.text = message
        binding.pbProgress.visibility = View.INVISIBLE
        showResend()
    }

    private fun goBack() {
        navigation.navigateUp()
    }

    private fun clearPassCode() {
        binding.pcvPassCode.hideError()
    }

    private fun showResend() {
        // The timer text starts hidden, and only the cool-down branch shows it again.
        binding.resendTimerText.visibility = View.INVISIBLE
        if (emailSharedVm.isResendLimitReached()) {
            binding.btnActionPrimary.apply {
                visibility = View.INVISIBLE
            }
            // An error already on screen wins; the limit message only fills an empty error line.
            if (binding.errorText.visibility != View.VISIBLE) {
                binding.errorText.apply {
                    visibility = View.VISIBLE
                    text = getString(
                        if (emailSharedVm.isResendSuccessShown()) {
                            setTextColor(ResourcesCompat.getColor(this@EmailVerificationFragment.resources, R.color.metamap_color_red, null))
                            StringResourceIds.metamap_error_description_too_many_resends
                        } else {
                            emailSharedVm.setResendSuccessShown(true)
                            setTextColor(ResourcesCompat.getColor(this@EmailVerificationFragment.resources, R.color.metamap_green_text, null))
                            StringResourceIds.metamap_label_otp_success
                        }
                    )
                }
            }
        } else if (emailSharedVm.canResend()) {
            // The button stays hidden while a request is in progress and appears once the progress
            // bar is gone.
            if (binding.pbProgress.visibility != View.VISIBLE) {
                binding.btnActionPrimary.apply {
                    visibility = View.VISIBLE
                }
            }
            binding.btnActionPrimary.setOnDebouncedClickListener {
                AnalyticsTracking.track(EmailEvent(EmailResentEvent()))
                // Each resend counts towards the resend limit and restarts the cool-down.
                emailSharedVm.onCodeSent()
                viewModel.resendEmail(email)
            }
        } else {
            binding.btnActionPrimary.apply {
                visibility = View.INVISIBLE
            }
            binding.resendTimerText.apply {
                visibility = View.VISIBLE
            }
            // Cancelling first keeps two countdowns from writing to the same text view.
            resendTimerJob?.cancel()
            // The countdown pauses while the fragment is not resumed and is cancelled with the
            // view lifecycle.
            resendTimerJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                resendTimer(
                    emailSharedVm.getResendCoolDown(),
                    onEachSecond = { binding.resendTimerText.text = String.format(getString(StringResourceIds.metamap_label_sms_check_resend_android), it) },
                    onFinish = {
                        if (binding.resendTimerText.visibility == View.VISIBLE) {
                            showResend()
                        }
                    }
                )
            }
        }
    }

    // Masks every character of the local part except the first one
    private fun getMaskedEmail(): String {
        // The '@' index is looked up for each character; with no '@' it is -1, the range is empty
        // and the address is shown unmasked, and the same happens when '@' is at index 0 or 1.
        return buildString {
            email.forEachIndexed { index, c ->
                if (index in 1 until email.indexOf('@')) {
                    append("●")
                } else {
                    append(c)
                }
            }
        }
    }
}
