/*
 * Runs the email step: the user types an address, EmailSubmissionVm submits it, and the screen
 * moves on to code verification, to the next step, or to an error screen. Views follow the VM's
 * state flow, while the activity-scoped EmailSharedVm holds the last sent email, the resend lock
 * and the cooldown deadline. Those shared values decide whether the primary button submits the
 * typed text or opens code entry. onViewCreated must bind views before listeners and the collector
 * touch the lateinit fields. A countdown coroutine rebuilds the resend controls once the cooldown
 * ends.
 */
package com.obtafen.mati_sdk.ui.email.email_submission

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.savedstate.SavedStateRegistryOwner
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.email.EmailSharedVm
import com.obtafen.mati_sdk.ui.email.EmailSharedVmFactory
import com.obtafen.mati_sdk.ui.email.email_validation.EmailVerificationFragment
import com.obtafen.mati_sdk.ui.email.email_validation.trackCoolDown
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.widgets.UnderlineTextView
import com.obtafen.mati_sdk.widgets.hideKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class EmailSubmissionFragment: KYCBaseFragment(R.layout.fragment_email_submission){

    private lateinit var primaryActionTv: TextView
    private lateinit var resendInfoTv: UnderlineTextView
    /**
     * Running countdown job. It is cancelled when resending becomes locked or allowed, and it is
     * checked so that a second countdown is not started.
     */
    private var coolDownCounter: Job? = null
    private lateinit var emailEt: EditText
    private lateinit var errorTv: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var skipTv: TextView
    /**
     * requireArguments throws when the fragment has no arguments bundle. Missing keys read back as
     * false or 0.
     */
    private val isOptional: Boolean by lazy { requireArguments().getBoolean(ARG_IS_OPTIONAL) }
    private val attemptLimit: Int by lazy { requireArguments().getInt(ARG_ATTEMPT_LIMIT) }
    private val coolDown: Int by lazy { requireArguments().getInt(ARG_COOL_DOWN) }
    /**
     * Scoped to this fragment and built with the request kit of kycVm.
     */
    internal val emailSubmissionVm by viewModels<EmailSubmissionVm> { EmailSubmissionVmFactory(kycVm.requestKit) }
    /**
     * Activity-scoped, so the last email and cooldown outlive navigation between the submission
     * and verification screens. It needs kycActivity to be attached and to be a
     * SavedStateRegistryOwner.
     */
    private val emailSharedVm by activityViewModels<EmailSharedVm> {
        val owner = kycActivity!! as SavedStateRegistryOwner
        EmailSharedVmFactory(owner, requireArguments())
    }

    companion object {
        private const val ARG_IS_OPTIONAL = "ARG_IS_OPTIONAL"
        private const val ARG_ATTEMPT_LIMIT = "ARG_ATTEMPT_LIMIT"
        private const val ARG_COOL_DOWN = "ARG_COOL_DOWN"

        /**
         * Builds the navigation target whose bundle the three lazy fields later read back under
         * the same keys.
         */
        fun destination(isOptional: Boolean, attemptLimit: Int, coolDown: Int) = MatiDestination(
            destinationId = R.id.to_email_submission,
            args = Bundle().apply {
                putBoolean(ARG_IS_OPTIONAL, isOptional)
                putInt(ARG_ATTEMPT_LIMIT, attemptLimit)
                putInt(ARG_COOL_DOWN, coolDown)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound first because setListeners and observeState both use the lateinit view
        // fields.
        initViews(view)
        setListeners()
        observeState()
    }

    private fun initViews(view: View) {
        primaryActionTv = view.findViewById(R.id.action_primary)
        resendInfoTv = view.findViewById(R.id.resend_info_tv)
        emailEt = view.findViewById(R.id.emailEt)
        errorTv = view.findViewById(R.id.invalid_email_error_tv)
        progressBar = view.findViewById(R.id.progress_bar)
        skipTv = view.findViewById(R.id.skip_tv)
    }

    private fun setListeners() {
        // Skipping moves to the next step without submitting anything.
        skipTv.setSingleClickListener {
            navigation.openNextStep()
        }

        emailEt.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The flow does not re-emit an unchanged Initial state, so the screen is redrawn here
            // directly. This refreshes the primary label, which compares the typed text with
            // lastEmail. dropState is then called on every edit, whatever the current state.
            override fun afterTextChanged(s: Editable?) {
                if(emailSubmissionVm.state.value is EmailSubmissionVm.State.Initial) {
                    showInitialState()
                }
                emailSubmissionVm.dropState()
            }
        })
        // The Done key acts like a tap on the primary button. Returning true consumes the action,
        // and other actions return false so default handling still runs.
        emailEt.setOnEditorActionListener { v, actionId, _ ->

            return@setOnEditorActionListener if(actionId == EditorInfo.IME_ACTION_DONE){
                v.hideKeyboard()
                primaryActionTv.performClick()
                true
            }else{
                false
            }
        }
    }

    private fun observeState() {
        // Collection is bound to the view lifecycle, so it stops when the view is destroyed. It
        // runs on Main because every branch updates views.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main){
            emailSubmissionVm.state.collect { state ->
                when(state){
                    is EmailSubmissionVm.State.Initial -> showInitialState()
                    is EmailSubmissionVm.State.InvalidEmail -> showError(getString(MediaVerificationError.INVALID_EMAIL.subtitle))
                    is EmailSubmissionVm.State.Error -> showRequestFailureState(state.error.type)
                    is EmailSubmissionVm.State.InProgress -> showLoadingState()
                    is EmailSubmissionVm.State.Success -> onEmailSubmitted(state.email)
                }
            }
        }
    }

    /**
     * Restores the idle screen. Skip is shown only for an optional step and is GONE otherwise.
     * When resending is locked, the too-many-resends message stays visible and input is disabled,
     * leaving code entry as the only way forward.
     */
    internal fun showInitialState(){
        progressBar.visibility = View.INVISIBLE
        skipTv.visibility = if (isOptional) View.VISIBLE else View.GONE
        showResend()
        if (emailSharedVm.resendLocked) {
            errorTv.text = getString(MediaVerificationError.EMAIL_TOO_MANY_RESENDS.subtitle)
            errorTv.visibility = View.VISIBLE
            emailEt.isEnabled = false
        } else {
            errorTv.visibility = View.INVISIBLE
            emailEt.isEnabled = true
        }
    }

    /**
     * An optional step hides skip with INVISIBLE, keeping its space. Both actions are hidden and
     * input is disabled, so no second submission can start while the request runs.
     */
    internal fun showLoadingState(){
        errorTv.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        skipTv.visibility = if (isOptional) View.INVISIBLE else View.GONE
        primaryActionTv.visibility = View.INVISIBLE
        resendInfoTv.visibility = View.INVISIBLE
        emailEt.isEnabled = false
    }

    /**
     * The idle layout is built first and then its error text is overwritten, so this message
     * replaces any resend-lock message.
     */
    internal fun showError(message: String){
        showInitialState()
        errorTv.text = message
        errorTv.visibility = View.VISIBLE
    }

    /**
     * INPUT_LOCKED skips straight to the next step, and two errors are shown inline. Any other
     * error drops the state before opening the generic error screen, so the Error value is not
     * handled again if collection restarts.
     */
    internal fun showRequestFailureState(error: MediaVerificationError){
        when (error) {
            MediaVerificationError.INVALID_EMAIL -> showError(getString(error.subtitle))
            MediaVerificationError.INPUT_LOCKED -> navigation.openNextStep()
            MediaVerificationError.EMAIL_TOO_MANY_RESENDS ->  showError(getString(error.subtitle))
            else -> {
                emailSubmissionVm.dropState()
                navigation.navigateTo(MediaErrorFragment.destination(getString(error.title), getString(error.subtitle)))
            }
        }
    }

    /**
     * The shared VM records the email first, so lastEmail and the cooldown apply when this screen
     * is shown again. The verification screen then opens with the same attempt limit and cooldown.
     */
    internal fun onEmailSubmitted(email: String){
        emailSharedVm.onNewEmailSubmitted(email)
        emailSubmissionVm.dropState()
        navigation.navigateTo(EmailVerificationFragment.destination(email, attemptLimit, coolDown))
    }

    internal fun showResend() {
        primaryActionTv.visibility = View.VISIBLE
        val lastEmail = emailSharedVm.lastEmail
        if (emailSharedVm.resendLocked) {
            coolDownCounter?.cancel()
            coolDownCounter = null
            resendInfoTv.visibility = View.INVISIBLE
            // When locked, the only action is entering the code for the email already sent.
            primaryActionTv.text = getString(R.string.label_enter_code)
            primaryActionTv.setSingleClickListener {
                navigation.navigateTo(
                    EmailVerificationFragment.destination(
                        email = lastEmail!!,
                        attemptLimit = attemptLimit,
                        coolDown = coolDown
                    )
                )
            }
        }
        else if (emailSharedVm.resendIsAllowed()) {
            coolDownCounter?.cancel()
            coolDownCounter = null
            // The resend link appears only after an earlier submission. It resubmits lastEmail,
            // not the current field text.
            if (lastEmail != null) {
                resendInfoTv.visibility = View.VISIBLE
                resendInfoTv.setUnderline(true)
                resendInfoTv.text = getString(R.string.label_resend)
                resendInfoTv.setSingleClickListener {
                        emailSubmissionVm.process(lastEmail)
                }
            } else {
                resendInfoTv.visibility = View.INVISIBLE
            }
            // The label is computed at call time, and edits made while in Initial call
            // showInitialState, which recomputes it.
            primaryActionTv.text = if (lastEmail == emailEt.text.toString()) getString(R.string.label_enter_code) else getString(R.string.primary_action_title_email_submission_fragment)
            primaryActionTv.setSingleClickListener {
                if (lastEmail == emailEt.text.toString()) {
                    navigation.navigateTo(
                        EmailVerificationFragment.destination(
                            email = lastEmail!!,
                            attemptLimit = attemptLimit,
                            coolDown = coolDown
                        )
                    )
                } else {
                    emailSubmissionVm.process(emailEt.text.toString())
                }
            }
        } else {
            // During cooldown the resend text is shown without underline and without a click
            // listener. The countdown ticks fill it in.
            resendInfoTv.visibility = View.VISIBLE
            resendInfoTv.setOnClickListener(null)
            resendInfoTv.setUnderline(false)
            primaryActionTv.text = if (lastEmail == emailEt.text.toString()) getString(R.string.label_enter_code) else getString(R.string.primary_action_title_email_submission_fragment)
            primaryActionTv.setSingleClickListener {
                if (lastEmail == emailEt.text.toString()) {
                    navigation.navigateTo(
                        EmailVerificationFragment.destination(
                            email = lastEmail!!,
                            attemptLimit = attemptLimit,
                            coolDown = coolDown
                        )
                    )
                } else{
                    emailSubmissionVm.process(emailEt.text.toString())
                }
            }
            // showResend runs again on each edit while in Initial, so an active countdown is kept
            // rather than started twice.
            if (coolDownCounter?.isActive == true) return
            // Counts down until resending is allowed again, then refreshes the resend controls
            coolDownCounter = lifecycleScope.launchWhenStarted {
                // onFinish rebuilds the controls only while the primary button is visible, so it
                // leaves the loading layout untouched during a request.
                trackCoolDown(coolDownUntil = emailSharedVm.coolDownUntil, onTick = {
                    resendInfoTv.text = String.format("%s, %s", getString(R.string.label_sms_check_resend), it)
                }, onFinish = {
                    if (primaryActionTv.visibility == View.VISIBLE) showResend()
                })
            }
        }
    }

    override val screenName: String = "emailSubmission"

}
