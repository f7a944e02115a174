/*
 * Shows the screen where the user types the SMS code sent to a phone number. The number and
 * country arrive as arguments built by createNavigation. A completed code goes to
 * SmsCodeInputVM.verifyCode, and that view model's state LiveData drives renderState, which
 * switches the code view, progress, error hint and resend controls and moves to the next step on
 * Success. PhoneInputVM is a shared-state view model whose phoneNumber LiveData decides whether
 * the resend action or the resend text is shown; the fragment saves its state in
 * onSaveInstanceState.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.PassCodeBinding as MetamapFragmentSmsInputBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.phone.PhoneAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.phone.PhoneResentEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadProcessedEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM
import com.bravirex.sdk_components.feature.phonevalidation.vm.SmsCodeInputVM
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.PassCodeView
import com.bravirex.sdk_components.widget.hideKeyboard
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

/**
 * The layout id goes to the base class, which inflates it; binding then binds that view.
 */
internal class SmsInputFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_sms_input) {

    private val binding by viewBinding(MetamapFragmentSmsInputBinding::bind)

    override val screenName = "phoneInput"

    /**
     * Falls back to an empty string when the argument is missing, which masks to just the dial
     * code.
     */
    private val phoneDigits: String by lazy {
        requireArguments().getString(PARAM_PHONE_DIGITS, "")
    }

    private val selectedCountry: Country by lazy {
        // The !! throws if the fragment was created without the arguments that createNavigation
        // puts in.
        requireArguments().getParcelable(PARAM_COUNTRY)!!
    }

    /**
     * Scoped to this fragment, so each visit to the screen gets its own code-entry state.
     */
    private val smsCodeInputVm: SmsCodeInputVM by viewModel<SmsCodeInputVM>()

    /**
     * Koin's shared state view model is shared with the host scope and backed by saved state, so
     * it outlives this fragment.
     */
    private val phoneInputVm: PhoneInputVM by sharedStateViewModel<PhoneInputVM>()

    /**
     * Null until initToolbar runs; renderState uses it to hide the back button while a request is
     * loading.
     */
    private var toolbar: MetamapToolbar? = null

    override fun initToolbar(metamapToolbar: MetamapToolbar) {
        super.initToolbar(metamapToolbar)
        this.toolbar = metamapToolbar
    }

    private val appearanceData by lazy { appearanceManager.appearanceData }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Asks the shared view model to save its state each time this fragment saves instance
        // state.
        phoneInputVm.saveState()
    }

    // Replaces all digits but the trailing ones with dots
    private fun maskedPhoneNumber(): String {
        val head = StringBuilder()
        // Counts the filtered digits as they go by, so it equals the index inside digits.
        var currentIndex = 0
        // Separators are dropped and the last three digits stay visible. For example, "555 123 4567"
        // with dial code 1 gives "+1 ●●●●●●●567", and input of three digits or fewer shows unmasked.
        val digits = phoneDigits.filter { it.isDigit() }
        digits.forEach { c ->
            if (currentIndex < digits.length - 3) {
                head.append("●")
            } else {
                head.append(c)
            }
            currentIndex++
        }
        // Even when no digits are present, the dial code is kept and is followed by a space.
        return "+${selectedCountry.dialingCode} $head"
    }

    companion object {
        private const val PARAM_PHONE_DIGITS = "ARG_PHONE_DIGITS"
        private const val PARAM_COUNTRY = "ARG_COUNTRY"

        /**
         * The bundle keys are the same constants the lazy properties read back.
         */
        fun createNavigation(phoneDigits: String, selectedCountry: Country): NavDestination {
            val args = Bundle().apply {
                putString(PARAM_PHONE_DIGITS, phoneDigits)
                putParcelable(PARAM_COUNTRY, selectedCountry)
            }
            return NavDestination(ViewIds.toSmsInput, args)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the view model keeps its existing state, and start is not called again.
        if (savedInstanceState == null) {
            smsCodeInputVm.start()
        }
        // Called on every view creation, including after recreation.
        phoneInputVm.onStart()
        binding.subtitleText.text = "${getString(StringResourceIds.metamap_otp_verification_subtitle)} ${maskedPhoneNumber()}"
        setupListeners()
        observeViewModels()
        // Clears any error left on the code view before the observers render the current state.
        binding.pcvPassCode.hideError()
    }

    /**
     * Also removes the retry click listener set in the Error branch, so tapping the view no longer
     * resets it.
     */
    private fun resetPassCode() {
        binding.pcvPassCode.clearEnteredCode()
        binding.pcvPassCode.setOnClickListener(null)
        binding.pcvPassCode.isEnabled = true
        binding.pcvPassCode.isClickable = true
        binding.pcvPassCode.hideError()
    }

    private fun setupListeners() {
        binding.pcvPassCode.onChangeListener = PassCodeView.OnCodeChangeListener { enteredCode, isCompleted ->
            onCodeEntered(enteredCode, isCompleted)
        }
        binding.actionPrimaryText.setOnClickListener {
            onResendClicked(it)
        }
    }

    private fun onCodeEntered(enteredCode: String, isCompleted: Boolean) {
        // Any edit hides the previous error hint.
        binding.errorHintText.isInvisible = true
        // Only a completed code is sent for verification, after the keyboard is hidden.
        if (isCompleted) {
            binding.pcvPassCode.hideKeyboard()
            smsCodeInputVm.verifyCode(enteredCode, phoneDigits, selectedCountry)
        }
    }

    private fun onResendClicked(it: View?) {
        // When no attempts remain, the screen goes to the exhausted-attempts screen and does not
        // resend the code.
        if (phoneInputVm.isAttemptsExhausted()) {
            navigation.navigate(AttemptsExhaustedFragment.createNavigation(AttemptsExhaustedFragment.Error.PHONE_VERIFICATION_ATTEMPTS_EXHAUSTED))
        } else {
            track(PhoneAnalyticsEvent(PhoneResentEvent()))
            smsCodeInputVm.sendCode(selectedCountry, phoneDigits)
        }
    }

    private fun observeViewModels() {
        // LiveData delivers its latest value when observation starts, so a recreated view renders
        // the current state at once.
        smsCodeInputVm.state.observe(viewLifecycleOwner, { state -> renderState(state) })
        phoneInputVm.phoneNumber.observe(viewLifecycleOwner, { number -> updateResendText(number) })
    }

    private fun renderState(state: SmsCodeInputVM.State?) {
        // The back button is hidden only while the state is Loading.
        toolbar?.setBackImageVisible(state != SmsCodeInputVM.State.Loading)
        when {
            // A null state is handled like Idle.
            state == null || state is SmsCodeInputVM.State.Idle -> {
                binding.progressLayout.visibility = View.INVISIBLE
                binding.actionPrimaryText.isInvisible = true
                resetPassCode()
            }
            state == SmsCodeInputVM.State.Resolved -> {
                binding.progressLayout.visibility = View.INVISIBLE
                binding.actionPrimaryText.isInvisible = true
                resetPassCode()
                // Resolved also resets the shared phone view model, while Idle does not.
                phoneInputVm.reset()
            }
            state == SmsCodeInputVM.State.Loading -> {
                binding.pcvPassCode.isEnabled = false
                binding.pcvPassCode.isEnabled = false
                binding.pcvPassCode.isClickable = false
                binding.pcvPassCode.hideError()
                binding.progressLayout.visibility = View.VISIBLE
                binding.actionPrimaryText.isInvisible = true
            }
            state is SmsCodeInputVM.State.Error -> {
                binding.progressLayout.visibility = View.INVISIBLE
                binding.pcvPassCode.showError()
                binding.pcvPassCode.isEnabled = true
                binding.pcvPassCode.isClickable = true
                // After an error, tapping the code view clears it for a new attempt.
                binding.pcvPassCode.setOnClickListener {
                    onPassCodeRetry(it)
                }
                binding.errorHintText.isVisible = true
                // Same choice as updateResendText: a non-empty phoneNumber shows the resend text,
                // and an empty one shows the resend action.
                if (phoneInputVm.phoneNumber.value != "") {
                    binding.actionPrimaryText.isInvisible = true
                    binding.resendTimerText.isVisible = true
                    binding.resendTimerText.text =
                        getString(StringResourceIds.metamap_label_sms_check_resend_android)
                            .format(phoneInputVm.phoneNumber.value)
                } else {
                    binding.actionPrimaryText.isVisible = true
                    binding.resendTimerText.isInvisible = true
                }

                binding.errorHintText.run {
                    // For example, with maxAttempts 5, total is 3: when 2 attempts are left the
                    // attempts-left text is shown, and when 0 or 4 are left the state's own
                    // message is shown.
                    val total = smsCodeInputVm.maxAttempts() - 2
                    val left = smsCodeInputVm.attemptsLeft()
                    isVisible = true
                    text = if (left in 1..total) {
                        getString(StringResourceIds.metamap_label_attempt_left)
                            .format(smsCodeInputVm.attemptsLeft())
                    } else {
                        getString(state.messageRes())
                    }
                }
            }
            // Tracks the processed event, then hands control to navigation for the next step.
            state is SmsCodeInputVM.State.Success -> {
                track(PhoneAnalyticsEvent(UploadProcessedEvent()))
                navigation.navigateToNextStep()
            }
            // Unlike Error, this branch disables the code view and always offers the resend
            // action.
            state is SmsCodeInputVM.State.NoAttemptsLeft -> {
                binding.progressLayout.visibility = View.INVISIBLE
                binding.pcvPassCode.showError()
                binding.pcvPassCode.isEnabled = false
                binding.pcvPassCode.isClickable = false
                binding.actionPrimaryText.isVisible = true
                binding.resendTimerText.isInvisible = true
                binding.errorHintText.run {
                    isVisible = true
                    setText(StringResourceIds.metamap_lable_no_attempt_left)
                }
            }
        }
    }

    /**
     * Only resets the code view; the clicked view is not used.
     */
    private fun onPassCodeRetry(view: View?) {
        resetPassCode()
    }

    private fun updateResendText(number: String?) {
        // Any value other than exactly the empty string, null included, shows the resend text
        // formatted with that value.
        if (number != "") {
            binding.actionPrimaryText.isInvisible = true
            binding.resendTimerText.isVisible = true
            binding.resendTimerText.text =
                getString(StringResourceIds.metamap_label_sms_check_resend_android).format(number)
        } else {
            binding.actionPrimaryText.isVisible = true
            binding.resendTimerText.isInvisible = true
        }
    }
}
