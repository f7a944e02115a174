/*
 * Runs the email one-time-code screen. A completed entry in the PassCodeView goes to a
 * fragment-scoped EmailVerificationVm, and its state flow is collected and sent to one handler per
 * state. An activity-scoped EmailSharedVm keeps the attempt and resend locks and the cool-down, so
 * they outlast this fragment. Each handler reads those locks to choose between showing an inline
 * error, showing a resend link or countdown, or navigating to the next step, the exhausted screen
 * or a generic error screen. onViewCreated must bind the views before anything else touches them.
 */
package com.obtafen.mati_sdk.ui.email.email_validation

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.email.EmailSharedVm
import com.obtafen.mati_sdk.ui.email.EmailSharedVmFactory
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.ui.phonevalidation.AttemptsExhaustedFragment
import com.obtafen.mati_sdk.widgets.PassCodeView
import com.obtafen.mati_sdk.widgets.UnderlineTextView
import com.obtafen.mati_sdk.widgets.hideKeyboard
import com.obtafen.mati_sdk.widgets.setSymbolBorderColor
import com.obtafen.mati_sdk.widgets.setSymbolTextColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class EmailVerificationFragment :
    KYCBaseFragment(R.layout.fragment_email_verification) {

    companion object {
        const val ARG_EMAIL = "ARG_EMAIL"
        const val ARG_ATTEMPT_LIMIT = "ARG_ATTEMPT_LIMIT"
        const val ARG_COOL_DOWN = "ARG_COOL_DOWN"
        /**
         * Packs the email, attempt limit and cool-down into the arguments that this fragment and
         * EmailSharedVmFactory read later.
         */
        fun destination(
            email: String,
            attemptLimit: Int,
            coolDown: Int
        ): MatiDestination = MatiDestination(
            id = R.id.to_email_verification,
            args = Bundle().apply {
                putString(ARG_EMAIL, email)
                putInt(ARG_ATTEMPT_LIMIT, attemptLimit)
                putInt(ARG_COOL_DOWN, coolDown)
            }
        )
    }

    /**
     * Read on first use, and it throws if the arguments have no email string.
     */
    private val email by lazy { requireArguments().getString(ARG_EMAIL)!! }

    /**
     * Scoped to this fragment, so verification state is rebuilt when the fragment is recreated and
     * uses the request kit from kycVm.
     */
    private val emailVerificationVm: EmailVerificationVm by viewModels {
        EmailVerificationVmFactory(kycVm.requestKit)
    }
    /**
     * Scoped to the activity, so counters and locks are shared with other email screens. The
     * factory and these arguments are only used when the activity has no EmailSharedVm yet.
     */
    private val emailSharedVm: EmailSharedVm by activityViewModels {
        EmailSharedVmFactory(kycActivity!!, requireArguments())
    }

    private lateinit var passCodeView: PassCodeView
    private lateinit var subtitleTv: TextView
    private lateinit var resendTv: UnderlineTextView
    private lateinit var errorTv: TextView
    private lateinit var progressBar: ProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first because the later steps use the lateinit views, and touching them unbound
        // would throw.
        initViews(view)
        setListeners()
        setValues()
        observeState()
    }

    private fun initViews(view: View) {
        passCodeView = view.findViewById(R.id.pass_code)
        subtitleTv = view.findViewById(R.id.subtitle_tv)
        resendTv = view.findViewById(R.id.resend_tv)
        errorTv = view.findViewById(R.id.error_tv)
        progressBar = view.findViewById(R.id.progress_bar)
    }

    private fun setListeners() {
        passCodeView.setOnChangeListener(object : PassCodeView.OnChangeListener {
            // Every edit hides the old error, restores the neutral color and removes the
            // tap-to-reset listener from showWrongCodeState. Only a complete code is sent for
            // verification.
            override fun onCodeChange(code: String, complete: Boolean) {
                errorTv.visibility = View.INVISIBLE
                resetPassCodeColor()
                passCodeView.setOnClickListener(null)
                if (complete) {
                    passCodeView.hideKeyboard()
                    emailVerificationVm.verifyEmail(email, code)
                }
            }
        })
    }

    private fun setValues() {
        subtitleTv.text = "${getString(R.string.subtitle_prefix_email_verification)} $email"
    }

    private fun observeState() {
        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with a new view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            emailVerificationVm.state.collect { state ->
                when (state) {
                    is EmailVerificationVm.State.Initial -> {
                        showInitialState()
                    }
                    is EmailVerificationVm.State.EmailVerificationInProgress -> {
                        onVerificationProgress()
                    }
                    is EmailVerificationVm.State.EmailVerificationError -> {
                        onVerificationError(state.error.type)
                    }
                    is EmailVerificationVm.State.EmailVerificationSuccess -> {
                        onVerificationSuccess()
                    }
                    is EmailVerificationVm.State.CodeResendInProgress -> {
                        onCodeResendProgress()
                    }
                    is EmailVerificationVm.State.CodeResendError -> {
                        onCodeResendError(state.error.type)
                    }
                    is EmailVerificationVm.State.CodeResendSuccess -> {
                        onCodeResendSuccess()
                    }
                }
            }
        }
    }


    private fun onVerificationProgress() {
        // The input is locked while the request runs, so a second complete code cannot start a
        // parallel verification.
        passCodeView.isEnabled = false
        passCodeView.isClickable = false
        resetPassCodeColor()
        errorTv.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        resendTv.visibility = View.INVISIBLE
    }

    /**
     * Example: a wrong code raises the attempt count. If the count then locks attempts while
     * resend is also locked, showWrongCodeState goes to the exhausted screen. If resend is still
     * open, the screen shows the too-many-attempts error with resend still offered.
     */
    private fun onVerificationError(error: MediaVerificationError) {
        when (error) {
            MediaVerificationError.EMAIL_WRONG_CONFIRMATION_CODE -> {
                emailSharedVm.increaseCodeAttemptsCount()
                showWrongCodeState()
            }
            MediaVerificationError.EMAIL_TOO_MANY_RESENDS -> {
                emailSharedVm.lockResendCount()
                showError(error)
            }
            MediaVerificationError.EMAIL_CONFIRMATION_CODE_TOO_MANY_ATTEMPTS -> {
                emailSharedVm.lockCodeAttemptsCount()
                if (emailSharedVm.resendLocked) {
                    navigation.navigateTo(AttemptsExhaustedFragment.destination(VerificationType.EMAIL_VERIFICATION))
                } else {
                    showTooManyAttemptsError()
                }
            }
            else -> {
                // The screen state is reset before leaving for the generic error screen.
                emailVerificationVm.dropState()
                navigation.navigateTo(
                    MediaErrorFragment.destination(
                        errorTitle = getString(error.title),
                        errorText = getString(error.subtitle)
                    )
                )
            }
        }
    }

    private fun onVerificationSuccess() {
        navigation.openNextStep()
    }

    private fun onCodeResendProgress() {
        // Unlike verification progress, this clears the typed code, because a new code is being
        // sent.
        passCodeView.reset()
        passCodeView.isEnabled = false
        passCodeView.isClickable = false
        resetPassCodeColor()
        errorTv.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        resendTv.visibility = View.INVISIBLE
    }

    private fun onCodeResendError(error: MediaVerificationError) {
        // The state is reset first in both branches. An OTHER error only shows a toast and leaves
        // the user on this screen, while any other error opens the error screen.
        emailVerificationVm.dropState()
        if (error == MediaVerificationError.OTHER) {
            Toast.makeText(
                requireContext(), getString(R.string.label_something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            navigation.navigateTo(
                MediaErrorFragment.destination(
                    errorTitle = getString(error.title),
                    errorText = getString(error.subtitle)
                )
            )
        }
    }

    private fun onCodeResendSuccess() {
        // Records the send in the shared model before resetting this screen's state, so the
        // Initial handling shows the updated resend status.
        emailSharedVm.onCodeSent()
        emailVerificationVm.dropState()
    }

    private fun showInitialState() {
        // Once attempts are locked, even the initial state keeps the input disabled with the
        // too-many-attempts message.
        if (emailSharedVm.codeAttemptLocked) {
            showTooManyAttemptsError()
        } else {
            resetPassCodeView()
            errorTv.visibility = View.INVISIBLE
            progressBar.visibility = View.INVISIBLE
            showResend()
        }
    }

    private fun resetPassCodeView() {
        passCodeView.reset()
        passCodeView.setOnClickListener(null)
        passCodeView.isEnabled = true
        passCodeView.isClickable = true
        resetPassCodeColor()
    }

    private fun resetPassCodeColor() {
        changeCodeInputColor(R.color.matiViewElement)
    }

    /**
     * There are three outcomes: if resend is locked, the link is hidden; if resend is allowed now,
     * it shows as an underlined clickable link; otherwise it is plain text showing a live
     * countdown until the cool-down ends.
     */
    private fun showResend() {
        if (emailSharedVm.resendLocked) {
            resendTv.visibility = View.INVISIBLE
        } else {
            resendTv.visibility = View.VISIBLE
            if (emailSharedVm.resendIsAllowed()) {
                resendTv.setUnderline(true)
                resendTv.text = getString(R.string.label_resend)
                resendTv.setSingleClickListener {
                    emailVerificationVm.resendCode(email)
                }
            } else {
                resendTv.setUnderline(false)
                resendTv.setOnClickListener(null)
                // Show the remaining cool-down time until resending is allowed again
                lifecycleScope.launchWhenStarted {
                    trackCoolDown(
                        emailSharedVm.getCoolDownUntil(),
                        tickCallback = { time ->
                            resendTv.text =
                                "${getString(R.string.label_sms_check_resend)}, $time"
                        },
                        finishCallback = {
                            if (resendTv.visibility == View.VISIBLE) {
                                // Re-runs the decision once the countdown finishes, which normally
                                // turns the text into a clickable link. It is skipped if another
                                // state has hidden the resend text meanwhile.
                                showResend()
                            }
                        }
                    )
                }
            }
        }
    }

    private fun showWrongCodeState() {
        // This re-reads the lock just after increaseCodeAttemptsCount, so the attempt that reaches
        // the limit goes straight to the locked handling.
        if (emailSharedVm.codeAttemptLocked) {
            if (emailSharedVm.resendLocked) {
                navigation.navigateTo(AttemptsExhaustedFragment.destination(VerificationType.EMAIL_VERIFICATION))
            } else {
                showTooManyAttemptsError()
            }
        } else {
            passCodeView.isEnabled = true
            passCodeView.isClickable = true
            // Tapping the red input returns to the initial state so the user can retype.
            passCodeView.setOnClickListener {
                showInitialState()
            }
            showError(MediaVerificationError.EMAIL_WRONG_CONFIRMATION_CODE)
        }
    }

    private fun showTooManyAttemptsError() {
        passCodeView.isEnabled = false
        passCodeView.isClickable = false
        showError(MediaVerificationError.EMAIL_CONFIRMATION_CODE_TOO_MANY_ATTEMPTS)
    }

    private fun showError(error: MediaVerificationError) {
        // Each error also refreshes the resend area, so the link or countdown matches the shared
        // locks at that moment.
        changeCodeInputColor(R.color.matiColorRed)
        errorTv.visibility = View.VISIBLE
        errorTv.text = getString(error.subtitle)
        progressBar.visibility = View.INVISIBLE
        showResend()
    }

    private fun changeCodeInputColor(colorRes: Int) {
        // Applies one color to both the digits and their borders, so the input turns wholly red or
        // wholly neutral.
        val color = ContextCompat.getColor(requireContext(), colorRes)
        passCodeView.setSymbolTextColor(color)
        passCodeView.setSymbolBorderColor(color)
    }

    /**
     * Fixed name by which the base fragment identifies this screen.
     */
    override val screenName = "EmailVerification"
}
