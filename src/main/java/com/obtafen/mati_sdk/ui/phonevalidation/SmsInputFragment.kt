/*
 * Shows the screen where the user types the SMS code sent to their phone and reacts to the
 * verification outcome. The phone digits and country arrive as arguments built by destination(),
 * and they feed both the fragment-scoped SmsCodeInputVM and the subtitle text. A complete code
 * from PassCodeView goes to vm.verify, and each State the view model emits redraws the code field,
 * progress bar, error text and resend controls, or moves to the next step. The activity-scoped
 * PhoneInputVM supplies the resend countdown and the phone-entry count that decides where the
 * primary button leads.
 */
package com.obtafen.mati_sdk.ui.phonevalidation

import android.os.Bundle
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.phonevalidation.vm.PhoneInputVM
import com.obtafen.mati_sdk.ui.phonevalidation.vm.SmsCodeInputVM
import com.obtafen.mati_sdk.ui.phonevalidation.vm.SmsInputVMFactory
import com.obtafen.mati_sdk.ui.utils.findView
import com.obtafen.mati_sdk.widgets.PassCodeView
import com.obtafen.mati_sdk.widgets.hideKeyboard

class SmsInputFragment : KYCBaseFragment(R.layout.fragment_sms_input) {

    override val screenName: String = "phoneInput"

    /**
     * Falls back to an empty string when the argument is absent, so the subtitle would show only
     * the dialing code.
     */
    private val phoneDigits: String by lazy { requireArguments().getString(ARG_PHONE_DIGITS, "") }

    /**
     * The non-null assertion throws if the argument is missing; destination() always puts it, so
     * arrive here through that bundle.
     */
    private val selectedCountry: Country by lazy { requireArguments().getParcelable<Parcelable>(ARG_COUNTRY)!! as Country }

    /**
     * These use requireView(), so they may only be touched from onViewCreated onward, never before
     * the view exists.
     */
    private val passCodeView: PassCodeView by lazy { requireView().findViewById<PassCodeView>(R.id.pass_code) }
    private val progressBar: ProgressBar by lazy { requireView().findViewById<ProgressBar>(R.id.progressBar) }
    private val errorTv: TextView by lazy { requireView().findViewById<TextView>(R.id.errorTxt) }

    /**
     * Scoped to this fragment, so each fragment instance gets a view model built by the factory
     * with its own phone digits and country.
     */
    private val vm: SmsCodeInputVM by viewModels {
        SmsInputVMFactory(kycVm.requestKit, phoneDigits, selectedCountry)
    }
    internal val phoneVm: PhoneInputVM by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attempts are reset only on first creation; after a configuration change the saved state
        // is non-null and the count survives.
        if (savedInstanceState == null) {
            vm.resetAttemptsCount()
        }
        vm.liveState.observe(
            viewLifecycleOwner,
            {
                when {
                    // A null or None state returns the field to its editable default look and
                    // clears any typed digits.
                    it == null || it is SmsCodeInputVM.State.None -> {
                        progressBar.visibility = View.INVISIBLE
                        resetPassCodeView()
                    }
                    // While a verification request runs, input is locked and grayed so a second
                    // code cannot be sent.
                    it == SmsCodeInputVM.State.Loading -> {
                        passCodeView.isEnabled = false
                        passCodeView.setEnabled(false)
                        passCodeView.setClickable(false)
                        passCodeView.changeColor(R.color.matiViewElement)
                        progressBar.visibility = View.VISIBLE
                    }

                    it is SmsCodeInputVM.State.Error -> {
                        progressBar.visibility = View.INVISIBLE
                        passCodeView.changeColor(R.color.matiColorRed)
                        passCodeView.setEnabled(true)
                        passCodeView.setClickable(true)
                        // In the error state a tap on the field clears it; resetPassCodeView also
                        // removes this listener, so it fires once.
                        passCodeView.setOnClickListener { resetPassCodeView() }
                        errorTv.visibility = View.VISIBLE
                        // An empty wait time means a resend is allowed now, so the button shows;
                        // otherwise the countdown text replaces it.
                        if (it.timeBeforeNextTry == "") {
                            findView<Button>(R.id.action_primary).visibility = View.VISIBLE
                            findView<TextView>(R.id.resendTimerTxt).visibility = View.INVISIBLE
                        } else {
                            findView<Button>(R.id.action_primary).visibility = View.INVISIBLE
                            findView<TextView>(R.id.resendTimerTxt).visibility = View.VISIBLE
                            findView<TextView>(R.id.resendTimerTxt).text =
                                "${getString(R.string.label_sms_check_resend)} ${it.timeBeforeNextTry}"
                        }
                        errorTv.visibility = View.VISIBLE
                        errorTv.text = getString(it.errorId)
                    }

                    it is SmsCodeInputVM.State.SmsVerified -> {
                        navigation.openNextStep()
                    }
                    // Input stays locked here and only the primary button remains, which leads
                    // back to phone entry or to the exhausted screen.
                    it is SmsCodeInputVM.State.TryAnotherPhoneNumber -> {
                        progressBar.visibility = View.INVISIBLE
                        passCodeView.changeColor(R.color.matiColorRed)
                        passCodeView.setEnabled(false)
                        passCodeView.setClickable(false)
                        findView<Button>(R.id.action_primary).visibility = View.VISIBLE
                        findView<TextView>(R.id.resendTimerTxt).visibility = View.INVISIBLE
                        errorTv.visibility = View.VISIBLE
                        errorTv.setText(R.string.error_attempts_to_enter_code_have_been_exhausted)
                    }
                    it is SmsCodeInputVM.State.AttemptsExhausted -> {
                        navigation.navigateTo(
                            AttemptsExhaustedFragment.destination(VerificationType.PHONE_VERIFICATION)
                        )
                    }
                }
                // The subtitle is rebuilt on every state emission, joining the sent label with the
                // formatted number.
                findView<TextView>(R.id.subtitleTxt).text = StringBuilder()
                    .append(getString(R.string.label_sms_check_sent))
                    .append(" ")
                    .append(formatPhoneDigits(selectedCountry, phoneDigits))
                    .toString()
                // A non-empty counter value hides the resend button and shows the remaining time;
                // an empty value shows the button again.
                phoneVm
                    .liveCounter
                    .observe(
                        viewLifecycleOwner,
                        Observer<String> { timerValue ->
                            if (timerValue != "") {
                                findView<Button>(R.id.action_primary).visibility = View.INVISIBLE
                                findView<TextView>(R.id.resendTimerTxt).visibility = View.VISIBLE
                                findView<TextView>(R.id.resendTimerTxt).text =
                                    "${getString(R.string.label_sms_check_resend)} ${timerValue}"
                            } else {
                                findView<Button>(R.id.action_primary).visibility = View.VISIBLE
                                findView<TextView>(R.id.resendTimerTxt).visibility = View.INVISIBLE
                            }
                        }
                    )
            }
        )

        passCodeView.setOnChangeListener(
            object : PassCodeView.OnChangeListener {
                override fun onCodeChange(
                    code: String,
                    isComplete: Boolean
                ) {
                    // Any edit hides the previous error, and only a fully entered code triggers
                    // verification.
                    errorTv.visibility = View.INVISIBLE
                    if (isComplete) {
                        passCodeView.hideKeyboard()
                        vm.verify(code)
                    }
                }
            }
        )

        findView<Button>(R.id.action_primary).setOnClickListener {
            // For example, with two phone entries so far the user goes back to try another number;
            // at three or more the exhausted screen opens instead.
            if (phoneVm.phoneInputCount < 3) {
                navigation.back()
            } else {
                navigation.navigateTo(
                    AttemptsExhaustedFragment.destination(VerificationType.PHONE_VERIFICATION)
                )
            }
        }
    }

    /**
     * Restores the state used for a fresh attempt: empty digits, no tap handler, enabled, and the
     * neutral color.
     */
    private fun resetPassCodeView() {
        passCodeView.reset()
        passCodeView.setOnClickListener(null)
        passCodeView.isEnabled = true
        passCodeView.setClickable(true)
        passCodeView.changeColor(R.color.matiViewElement)
    }

    private fun formatPhoneDigits(country: Country, phoneDigits: String): String {
        // Non-digits are stripped before the plus sign and dialing code are added, e.g. "(55)
        // 123-4567" with code 52 gives "+52551234567".
        val digits = phoneDigits.filter { it.isDigit() }
        val fullPhone = "+${country.dialingCode}$digits"

        // Falls back to the unformatted number if formatting fails
        return try {
            PhoneNumberUtils.formatNumber(fullPhone, country.code)
        } catch (e: Exception) {
            fullPhone
        }
    }

    companion object {

        private const val ARG_COUNTRY = "ARG_COUNTRY"
        private const val ARG_PHONE_DIGITS = "ARG_PHONE_DIGITS"

        /**
         * Bundles both values under the keys that the lazy properties above read back.
         */
        fun destination(phoneDigits: String, selectedCountry: Country): MatiDestination {
            return MatiDestination(
                R.id.to_smsInputFragment,
                Bundle().apply {
                    putString(ARG_PHONE_DIGITS, phoneDigits)
                    putParcelable(ARG_COUNTRY, selectedCountry)
                }
            )
        }
    }
}
