/*
 * Shows one error screen built from an ErrorScreenInputData passed in its arguments, or from a
 * default retry error when none was passed. Lazy properties read that data once on first use,
 * after the fragment is attached. From it they derive the analytics screen name, whether the
 * screen cancels the verification, and the button's analytics name. onViewCreated fills the image,
 * title, message and button. A click records an analytics event, then either cancels the
 * verification or navigates up. When the screen is closeable, both the toolbar back button and the
 * system back button cancel the verification.
 */
package com.bravirex.sdk_components.featue_common.ui.error

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ErrorScreenBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.BackgroundStyle
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.VerificationErrorAction
import com.bravirex.sdk_components.core.utils.loadResourceIntoView
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class BaseErrorFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_base_error) {

    companion object {

        /**
         * Creates the navigation destination to [BaseErrorFragment] carrying the given input data
         */
        fun createNavigation(fragmentArgument: ErrorScreenInputData): NavDestination {
            // The bundle key must match the one read in errorDataLazy, or the fragment silently
            // falls back to the default error data.
            return NavDestination(
                actionId = ViewIds.toBaseError,
                args = bundleOf("InputBundleArgumentKey" to fragmentArgument)
            )
        }
    }

    /**
     * A Custom background supplies its own screen name; any other style uses the errorScreenName
     * from the analytics data.
     */
    private val screenNameLazy: Lazy<String> = lazy {
            when (val bg =  getErrorData().verificationError.backgroundStyle) {
                is BackgroundStyle.Custom -> bg.screenName
                else -> getErrorData().analytics.errorScreenName
            }
        }

    private val errorDataLazy: Lazy<ErrorScreenInputData> = lazy {
            // requireArguments throws if the fragment has no arguments bundle; a bundle without
            // the parcel falls back to the default, which calls requireContext and so also needs
            // an attached fragment.
            requireArguments().getParcelable("InputBundleArgumentKey")
                ?: createDefaultErrorData()
        }

    /**
     * Only the CLOSE action makes the screen closeable; any other action makes the button navigate
     * up and leaves back handling untouched.
     */
    private val isCloseableLazy: Lazy<Boolean> = lazy {
            getErrorData().verificationError.action == VerificationErrorAction.CLOSE
        }

    private val primaryButtonAnalyticsNameLazy: Lazy<String> = lazy {
            getErrorData().analytics.primaryButtonName
        }

    /**
     * The getter builds a new delegate on every access, but the delegate expression of binding is
     * evaluated once at construction, so a single instance backs it.
     */
    private val bindingDelegate: ViewBindingProperty<BaseErrorFragment, ErrorScreenBinding>
        get() = viewBinding(ErrorScreenBinding::bind)

    private val binding: ErrorScreenBinding by bindingDelegate

    private fun getErrorData(): ErrorScreenInputData = errorDataLazy.value

    private fun getPrimaryButtonAnalyticsName(): String =
        primaryButtonAnalyticsNameLazy.value

    private fun isCloseable(): Boolean = isCloseableLazy.value

    override val screenName: String get() = screenNameLazy.value

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // Only a closeable screen overrides the toolbar back click; otherwise the base class's
        // handling stays in place.
        if (isCloseable()) {
            toolbar.setOnBackClickListener {
                navigation.onVerificationCanceled()
            }
        }
    }

    private fun onPrimaryButtonClick(view: View) =
        with(view) {
            // The click is tracked before navigating, while screenName and the button name can
            // still be read from this fragment.
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    event = UserClickedEvent(),
                    screenName = screenName,
                    uiElement = getPrimaryButtonAnalyticsName()
                )
            )
            if (isCloseable()) navigation.onVerificationCanceled() else navigation.navigateUp()
        }

    /**
     * Fallback content: a generic error icon with the something-went-wrong, check-internet and
     * retry strings; the factory then adds primaryButton analytics and the OTHER error.
     */
    private fun createDefaultErrorData(): ErrorScreenInputData {
        val drawableResource = DrawableIds.metamap_ic_error_other
        val errorString = requireContext().getString(StringResourceIds.metamap_label_something_went_wrong)
        val errorDescription = requireContext().getString(StringResourceIds.metamap_label_check_your_internet)
        val primaryCTALabel = requireContext().getString(StringResourceIds.metamap_label_retry)
        return ErrorScreenFactory.createErrorScreen(
            drawableResource,
            errorString,
            errorDescription,
            primaryCTALabel
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val verificationError = getErrorData().verificationError
        with(binding) {
            errorImage.loadResourceIntoView(getErrorData().drawableResource)

            // The code override prefixes the heading; for example, override E12 with the heading
            // "Upload failed" gives "(E12) Upload failed".
            val errorTitle = buildString {
                if(verificationError.codeOverride != null) {
                    append("(${verificationError.codeOverride}) ")
                }
                append(getErrorData().heading)
            }

            val errorMessage = buildString {
                val errorData = getErrorData().subHeading
                // The error key is appended only when there is no code override, the error is
                // OTHER and the key is non-empty; for example, "Try again" with the key "timeout"
                // becomes "Try again (timeout)".
                if (verificationError.codeOverride == null &&
                    verificationError == MediaVerificationError.OTHER &&
                    verificationError.errorKey.isNotEmpty()) {
                    append(errorData).append(" (${verificationError.errorKey})")
                }
                else {
                    append(errorData)
                }
            }

            this.errorTitle.text = errorTitle
            this.errorMessage.text = errorMessage
            actionButton.text = getErrorData().primaryButtonName
            actionButton.setOnClickListener(::onPrimaryButtonClick)
        }

        if(isCloseable()){
            // The callback is tied to viewLifecycleOwner, so it is removed when the view is
            // destroyed; it is created enabled, so it takes every back press.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        navigation.onVerificationCanceled()
                    }
                }
            )
        }
    }
}
