/*
 * Drives the phone-number entry screen by rendering each state of an activity-scoped PhoneInputVM
 * and passing user input back to it. PhoneInput and Resend show the editable digits with the
 * dialing code and flag, Loading shows progress, and Error paints the field red and shows the
 * message. PhoneVerified and AttemptsExhausted navigate away. Every text edit is written into
 * vm.phoneDigits, and both action buttons call vm.verifyPhone with this fragment's lifecycleScope
 * and kycVm, so the view model always works from the latest typed text.
 */
package com.obtafen.mati_sdk.ui.phonevalidation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.phonevalidation.vm.PhoneInputVM
import com.obtafen.mati_sdk.ui.phonevalidation.vm.PhoneInputVM.State
import com.obtafen.mati_sdk.ui.utils.findView
import com.obtafen.mati_sdk.ui.utils.toFlagEmoji

class PhoneInputFragment : KYCBaseFragment(R.layout.fragment_phone_input) {
    override val screenName = "phoneInput"

    companion object {
        /**
         * Builds the navigation target for this screen, putting attemptsDelayMs into the arguments
         * bundle under ARG_ATTEMPTS_DELAY_MS.
         */
        fun destination(attemptsDelayMs: Int) =
            MatiDestination(
                R.id.to_phoneInputFragment, bundleOf(
                    ARG_ATTEMPTS_DELAY_MS to attemptsDelayMs
                )
            )

        private const val ARG_ATTEMPTS_DELAY_MS = "ARG_ATTEMPTS_DELAY_MS"
    }

    /**
     * Scoped to the host activity, so the state and digits observed here outlive this fragment's
     * view, for example while the country picker is open.
     */
    val vm: PhoneInputVM by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so observation stops with the view and a recreated view gets
        // the latest state replayed. A branch can follow any other, so each one sets every view it
        // depends on.
        vm.liveState.observe(viewLifecycleOwner, { state ->
            if (state is State.PhoneInput) {
                findView<View>(R.id.action_primary).apply {
                    isVisible = true
                    isEnabled = true
                    // The listener is replaced on every PhoneInput emission, so only one verify
                    // click handler is ever attached.
                    setOnClickListener { _ ->
                        vm.verifyPhone(lifecycleScope, kycVm)
                    }
                }

                // Restores the normal background and text colour, which an earlier Error state may
                // have turned red.
                findView<View>(R.id.phoneEditContainer).setBackgroundResource(R.drawable.bg_new_secondary_button)

                listOf(R.id.phoneEdit, R.id.phoneCodeTxt).forEach { viewId ->
                    (findView<View>(viewId) as TextView).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.matiSecondaryText
                        )
                    )
                }
                findView<TextView>(R.id.errorTxt).isInvisible = true


                findView<View>(R.id.primaryProgress).isInvisible = true
                findView<View>(R.id.errorTxt).isInvisible = true

                // For example, a dialing code of 52 gives "+52 ", and the trailing space separates
                // it from the digits.
                findView<TextView>(R.id.phoneCodeTxt).text =
                    "+${state.selectedCountry.dialingCode}" + " "

                findView<EditText>(R.id.phoneEdit).apply {
                    // setText fires afterTextChanged, which writes the same digits back into
                    // vm.phoneDigits. setSelection then puts the cursor after the last digit.
                    setText(state.phoneDigits)
                    setSelection(state.phoneDigits.length)
                }

                // Shows the flag emoji built from the country code, then the code itself.
                findView<TextView>(R.id.countryCodeTxt).text =
                    "${state.selectedCountry.code.toFlagEmoji()} " + state.selectedCountry.code
            } else if (state is State.Resend) {
                findView<View>(R.id.action_primary).isInvisible = true
                findView<TextView>(R.id.errorTxt).isInvisible = true
                findView<View>(R.id.primaryProgress).isInvisible = true
                findView<View>(R.id.errorTxt).isInvisible = true
                // A non-empty timeRemain means the resend countdown is still running: the resend
                // button is hidden and the label shows the remaining time. Otherwise the resend
                // button appears and verifies again.
                if (state.timeRemain != "") {
                    findView<View>(R.id.action_secondary).isInvisible = true
                    findView<TextView>(R.id.resendTimerTxt).apply {
                        isVisible = true
                        text = requireContext().getString(R.string.label_sms_check_resend) + " ${state.timeRemain}"
                    }
                } else {
                    findView<View>(R.id.action_secondary).apply {
                        isVisible = true
                        setOnClickListener { _ ->
                            vm.verifyPhone(lifecycleScope, kycVm)
                        }
                    }

                    findView<View>(R.id.resendTimerTxt).isInvisible = true
                }
                findView<View>(R.id.phoneEditContainer).setBackgroundResource(R.drawable.bg_new_secondary_button)

                listOf(R.id.phoneEdit, R.id.phoneCodeTxt).forEach { viewId ->
                    (findView<View>(viewId) as TextView).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.matiSecondaryText
                        )
                    )
                }
                findView<TextView>(R.id.phoneCodeTxt).text =
                    "+${state.selectedCountry.dialingCode}" + " "

                findView<EditText>(R.id.phoneEdit).apply {
                    setText(state.phoneDigits)
                    setSelection(state.phoneDigits.length)
                }

                findView<TextView>(R.id.countryCodeTxt).text =
                    "${state.selectedCountry.code.toFlagEmoji()} " + state.selectedCountry.code
            } else if (state is State.Loading) {
                // Only visibility changes here, so the field's text and colours stay as the
                // previous state left them.
                findView<View>(R.id.primaryProgress).isVisible = true
                findView<View>(R.id.action_primary).isInvisible = true
                findView<View>(R.id.action_secondary).isInvisible = true
                findView<TextView>(R.id.errorTxt).isInvisible = true
                findView<TextView>(R.id.resendTimerTxt).isInvisible = true
            } else if (state is State.Error) {
                findView<View>(R.id.primaryProgress).isInvisible = true
                findView<View>(R.id.action_primary).isVisible = true

                // Red stroke and red text mark the field as invalid.
                findView<View>(R.id.phoneEditContainer).setBackgroundResource(R.drawable.bg_red_stroke_rounded_corners)

                listOf(R.id.phoneEdit, R.id.phoneCodeTxt).forEach { viewId ->
                    (findView<View>(viewId) as TextView).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.matiColorRed
                        )
                    )
                }
                // The button stays visible but disabled. Only a later PhoneInput state enables it
                // again.
                findView<View>(R.id.action_primary).isEnabled = false
                // When the field regains focus, its current text is copied into vm.phoneDigits and
                // the soft keyboard is shown. This listener stays attached in later states.
                findView<TextView>(R.id.phoneEdit).onFocusChangeListener =
                    View.OnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            vm.phoneDigits = (v as TextView).text.toString()
                            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                                ?.showSoftInput(v, 0)
                        }
                    }
                findView<TextView>(R.id.errorTxt).apply {
                    text = state.errorMessage
                    isVisible = true
                }

            } else if (state is State.PhoneVerified) {
                // Stores the verified country before navigating, so the SMS screen and the view
                // model agree on it.
                vm.setCountryCode(state.selectedCountry)
                navigation.navigateTo(
                    SmsInputFragment.destination(
                        state.phone,
                        state.selectedCountry
                    )
                )
            } else if (state is State.AttemptsExhausted) {
                // Tags the exhausted-attempts screen with PHONE_VERIFICATION so it knows which
                // step ran out.
                navigation.navigateTo(
                    AttemptsExhaustedFragment.destination(
                        VerificationType.PHONE_VERIFICATION
                    )
                )
            }
        })

        // Opens the country picker. The shared view model keeps the entered digits meanwhile.
        findView<View>(R.id.countryCodeTxt).setOnClickListener {
            navigation.navigateTo(destination = SelectPhoneCodeFragment.destination())
        }
        findView<EditText>(R.id.phoneEdit).apply {
            // Enter or the IME "done" action moves focus away and hides the keyboard
            setOnEditorActionListener { _, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The invisible focusCatcher takes focus away from the field, and its window
                    // token is used to hide the keyboard.
                    findView<View>(R.id.focusCatcher).also {
                        it.requestFocus()
                        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                            ?.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                }
                // Returning false leaves the default editor-action handling in place.
                false
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every change lands in vm.phoneDigits, so verifyPhone never needs to read the
                    // view.
                    vm.phoneDigits = s.toString()
                }
            })
        }

        // Only on first display, with no state or State.None, the first country in the repo
        // becomes the default. If the repo is empty, nothing is set. An existing state skips this,
        // so a country already chosen is kept.
        if (vm.liveState.value == null || vm.liveState.value == State.None) {
            kycVm.countriesRepo.all.firstOrNull()?.also(vm::setCountryCode)
        }
    }
}
