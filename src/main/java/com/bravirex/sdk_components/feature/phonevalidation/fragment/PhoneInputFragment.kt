/*
 * Runs the phone-number entry screen of a verification flow by rendering the states of a shared
 * PhoneInputVM and sending user actions back to it. Each edit goes to the view model as text plus
 * cursor position, and each PhoneInput state writes the text, cursor and country label back into
 * the views. The primary button either goes straight to SMS code entry, shows a resend-locked
 * error, or calls submit(), whose SmsSent state then navigates. Skip results, errors and exhausted
 * attempts lead to other screens. On first entry the view model gets a starting country, taken
 * from the verification inputs or else the repository default.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.getSystemService
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.PhoneInputBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.phone.PhoneAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadSkippedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM
import com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM.State
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.util.repo.CountryRepository
import app.mapper.ErrorMapper
import com.bravirex.sdk_components.widget.hideKeyboard

internal class PhoneInputFragment :
  BaseVerificationFragment(LayoutIds.metamap_fragment_phone_input) {

  /**
   * The binding is built from requireView(), so it can be used only while the fragment has a view.
   */
  private val binding: PhoneInputBinding by ViewBindingProperty { fragment: Fragment ->
    PhoneInputBinding.bind(fragment.requireView())
  }

  /**
   * Read once from the arguments written by createNavigation; requireArguments() throws if the
   * fragment was created without any.
   */
  private val isOptional by lazy { requireArguments().getBoolean(ARG_OPTIONAL) }

  /**
   * Koin's sharedStateViewModel scopes this view model to the host activity, so its state outlives
   * this fragment's view.
   */
  private val viewModel: PhoneInputVM by sharedStateViewModel()

  private val countryLookup: CountryRepository by inject()

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Asks the view model to save its state each time the fragment's own state is saved.
    viewModel.saveState()
  }

  override val screenName = "phoneInput"

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A null savedInstanceState means first creation, so the upload-started event is not sent
    // again after recreation.
    if (savedInstanceState == null) {
      AnalyticsTracking.track(
        PhoneAnalyticsEvent(
          UploadStartedEvent(),
        )
      )
    }

    setListeners()

    observeState()

    val currentState = viewModel.stateLiveData().value

    // The starting country is set only when the view model was not restored and holds no state, so
    // a country already in the view model is not overwritten.
    if (!viewModel.isRestored() && (currentState == null || currentState == State.None)) {
      // Takes the first input whose data is a JsonObject with a "value" key that findCountry
      // resolves. Example: for inputs [no value, unknown value, known value], the third wins. If
      // none resolves, defaultCountry() is used, and if that is null no country is set.
      val country = verificationVm.inputs.value
        .filter { (it.data as? JsonObject)?.get("value") != null }
        .firstNotNullOfOrNull {
          // The cast cannot fail here because the filter already kept only JsonObject data; a JSON
          // null value gives findCountry a null argument.
          countryLookup.findCountry((it.data as JsonObject)["value"]?.jsonPrimitive?.contentOrNull)
        } ?: countryLookup.defaultCountry()

      country?.let { viewModel.setCountry(it) }
    }
  }

  private fun navigateToSms(country: Country, phoneNumber: String) {
    navigation.navigate(
      SmsInputFragment.createNavigation(
        phoneNumber,
        country,
      ),
    )
  }

  /**
   * Restores the idle layout after Loading. The Error state passes clearError = false so its
   * message stays visible.
   */
  private fun updateVisibility(clearError: Boolean = true) {
    with(binding) {
      skip.isVisible = isOptional
      primaryAction.isVisible = true
      progress.isVisible = false
      if (clearError) {
        error.isInvisible = true
      }
    }
  }

  /**
   * Checks the text held by the view model, not the EditText.
   */
  private fun hasPhoneInput() =
    !viewModel.phoneInputText().value.isNullOrEmpty()

  private fun setListeners() {
    with(binding) {
      primaryAction.setOnDebouncedClickListener {
        AnalyticsTracking.track(
          UserActionAnalyticsEvent(UserClickedEvent(), screenName, PRIMARY_BUTTON_TARGET)
        )
        // Clicks are ignored unless the state is PhoneInput, for example during Loading or Error.
        val currentState = viewModel.stateLiveData().value as? State.PhoneInput ?: return@setOnDebouncedClickListener

        // Checks run in order. canSendImmediately() goes to SMS entry even while resend is locked.
        // Otherwise, existing text needs isResendAllowed(). submit() is reached only when the view
        // model holds no phone text.
        when {
          viewModel.canSendImmediately() -> navigateToSms(
            currentState.country(),
            currentState.phoneNumber()
          )
          hasPhoneInput() -> {
            if (viewModel.isResendAllowed()) {
              navigateToSms(
                currentState.country(),
                currentState.phoneNumber()
              )
            } else {
              binding.error.isVisible = true
              binding.error.setText(StringResourceIds.metamap_email_error_resend_locked)
            }
          }
          else -> viewModel.submit()
        }
      }

      skip.setOnDebouncedClickListener {
        // The skip outcome comes back through observeState as SkipSuccess or SkipError.
        viewModel.skip()
        AnalyticsTracking.track(
          UserActionAnalyticsEvent(UserClickedEvent(), screenName, SKIP_BUTTON_TARGET)
        )
        AnalyticsTracking.track(
          PhoneAnalyticsEvent(
            UploadSkippedEvent(),
          )
        )
      }

      countryCode.setOnClickListener(::onCountryCodeClick)

      phone.apply {
        setOnEditorActionListener(::onHideKeyboardAction)

        addTextChangedListener(object : TextWatcher {
          override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
          ) = Unit

          override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
          ) = Unit

          override fun afterTextChanged(s: Editable?) {
            // Every edit clears the red error outline and sends the new text and cursor position
            // to the view model.
            binding.phoneContainer.setError(false)
            viewModel.onPhoneChanged(s.toString(), binding.phone.selectionStart)
          }
        })

        // Replaces the keyboard-hiding listener set above.
        setOnEditorActionListener(::onSubmitEditorAction)
      }
    }
  }

  private fun onHideKeyboardAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
    if (listOf(KeyEvent.KEYCODE_ENTER, EditorInfo.IME_ACTION_DONE).contains(actionId)) {
      val focusCatcher = binding.focusCatcher
      focusCatcher.requestFocus()
      requireContext().getSystemService<InputMethodManager>()
        ?.hideSoftInputFromWindow(focusCatcher.windowToken, 0)
    }
    return false
  }

  private fun onSubmitEditorAction(
    v: TextView,
    actionId: Int,
    event: KeyEvent?,
  ): Boolean {
    // Done hides the keyboard, then clicks the primary button and returns true to consume the
    // action; any other action returns false so default handling runs.
    return if (actionId == EditorInfo.IME_ACTION_DONE) {
      v.hideKeyboard()
      binding.primaryAction.performClick()
      true
    } else {
      false
    }
  }

  private fun onCountryCodeClick(v: View) {
    navigation.navigate(SelectPhoneCodeFragment.newInstance())
  }

  /**
   * Example of the cursor rule: with digits "5512" (length 4), a cursor of 7 is clamped to 4, and
   * a cursor of 2 stays at 2 unless the state marks the cursor as at the end.
   */
  private fun renderPhoneInput(input: State.PhoneInput) {
    val numberDigits = input.phoneNumber()
    val country = input.country()
    val cursorPosition = input.cursorPosition()
    val isCursorAtEnd = input.isCursorAtEnd()

    binding.phone.apply {
      setText(numberDigits)
      setSelection(
        if (cursorPosition > numberDigits.length || isCursorAtEnd) {
          numberDigits.length
        } else {
          cursorPosition
        },
      )
    }
    // The label is the country name, two spaces, "+", the dialing code and a trailing space.
    binding.countryCode.setText("${country.name()}  +${country.dialingCode()} ")
  }

  private fun observeState() {
    // Observing with viewLifecycleOwner stops updates once the view is destroyed.
    viewModel.stateLiveData().observe(viewLifecycleOwner) { state ->
      when (state) {
        is State.SkipError -> {
          // The error is cleared in the view model before the error screen opens.
          viewModel.clearError()
          navigation.navigate(
            BaseErrorFragment.createNavigation(
              ErrorMapper.toErrorScreenInput(
                state.skipResult().mediaVerificationError,
                requireContext(),
              ),
            ),
          )
        }

        is State.SkipSuccess -> navigation.navigateToNextStep()

        is State.PhoneInput -> {
          updateVisibility()
          renderPhoneInput(state)
        }

        is State.Loading -> {
          with(binding) {
            progress.isVisible = true
            primaryAction.isInvisible = true
            error.isInvisible = true
            skip.isVisible = false
          }
        }

        is State.Error -> {
          // Restores the buttons but keeps the error text, which is filled in below.
          updateVisibility(clearError = false)
          binding.phoneContainer.setError(true)

          val etPhone = binding.phone
          // This listener replaces any earlier one and stays after the state changes. On gaining
          // focus it resends the current text and cursor to the view model and opens the keyboard.
          etPhone.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
              if (hasFocus) {
                viewModel.onPhoneChanged(
                  etPhone.text.toString(),
                  etPhone.selectionStart
                )
                requireContext()
                  .getSystemService<InputMethodManager>()
                  ?.showSoftInput(v, 0)
              }
            }

          with(binding.error) {
            setText(state.message())
            isVisible = true
          }
        }

        is State.SmsSent -> {
          // The country from the state is stored in the view model before navigating with the
          // digits carried by that state.
          viewModel.setCountry(state.country())
          navigation.navigate(
            SmsInputFragment.createNavigation(state.phoneDigits(), state.country())
          )
        }

        is State.AttemptsExhausted -> {
          navigation.navigate(
            AttemptsExhaustedFragment.createNavigation(AttemptsExhaustedFragment.Error.PHONE_VERIFICATION_ATTEMPTS_EXHAUSTED)
          )
        }

        else -> Unit
      }
    }
  }

  companion object {
    /**
     * The optional flag controls whether the skip button is shown; it is read back through
     * isOptional.
     */
    fun createNavigation(optional: Boolean): NavDestination {
      return NavDestination(
        ViewIds.toPhoneInput,
        Bundle().apply {
          putBoolean(ARG_OPTIONAL, optional)
        },
      )
    }

    private const val ARG_OPTIONAL = "ARG_OPTIONAL"

    /**
     * These strings name the tapped button in UserActionAnalyticsEvent together with screenName.
     */
    private const val PRIMARY_BUTTON_TARGET = "sendButton"
    private const val SKIP_BUTTON_TARGET = "skipButton"
  }
}
