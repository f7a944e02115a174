/*
 * Base class for verification screens that ties each screen to the activity's shared
 * VerificationVm, analytics, toolbar, back handling and error navigation. onCreate restores
 * prefetch data, records the current screen and tracks an opened or reopened event. onViewCreated
 * then registers the back callback and applies the appearance to the view tree. The
 * ARG_NEW_STEP_STARTED argument controls back behaviour: when set, back press opens the exit
 * screen and the toolbar arrow is hidden. The showErrorIfFailure helpers map failed results to
 * error screens and switch to the main dispatcher before navigating.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.navigation.NavigationState
import com.bravirex.sdk_components.analytics.events.navigation.ScreenOpenedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.mapper.toErrorScreenInput
import app.logging.Log2
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.core.utils.LoadResult
import com.bravirex.sdk_components.core.utils.PdfCheckResult
import com.bravirex.sdk_components.di.VerificationActivityScope
import com.bravirex.sdk_components.featue_common.navigation.MetamapNavigation
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationVm
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal abstract class BaseVerificationFragment(layoutId: Int) :
    Fragment(layoutId),
    VerificationView,
    SdkKoinComponent {

    protected val activityScope: VerificationActivityScope by inject()

    private val eventLogger: PrefetchDataHolder by inject()

    /**
     * Read once, on first access, from the fragment arguments; missing arguments or a missing key
     * both give false, so back press navigates up by default.
     */
    private val newStepStarted: Boolean by lazy {
        arguments?.getBoolean(ARG_NEW_STEP_STARTED, false) ?: false
    }

    /**
     * Taken from the activity's view model store, so every fragment of the same activity shares
     * one instance. The fragment must be attached when this is first read.
     */
    protected val verificationVm: VerificationVm by lazy {
        requireActivity().getViewModel<VerificationVm>()
    }

    // A freshly started step leaves through the exit screen instead of going back.
    protected val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (newStepStarted) {
                navigation.navigate(ExitFragment.createNavigation())
            } else {
                navigation.navigateUp()
            }
        }
    }

    /**
     * Resolved from the activity scope with the current activity as a parameter, then cached. The
     * first access must happen while the fragment is attached, or requireActivity throws.
     */
    val navigation: MetamapNavigation by lazy {
        activityScope.inject<MetamapNavigation> { parametersOf(requireActivity()) }
    }

    /**
     * Used as the analytics screen name, in the open log line and as the view model's current
     * screen. onCreate reads it, so it must be ready by then.
     */
    abstract val screenName: String

    open fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.LIGHT)
        // When a new step started, the arrow is hidden, because back press leads to the exit
        // screen. The arrow's listener below calls navigation.navigateUp() directly and does not check
        // newStepStarted.
        toolbar.setBackImageVisible(!newStepStarted)
        toolbar.setCloseImageVisible(true)
        toolbar.setChooseLanguageVisible(false)
        // Logs the tap with this screen's name and uiElement "backButton" before navigating up.
        toolbar.setOnBackClickListener {
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    event = UserClickedEvent(),
                    screenName = screenName,
                    uiElement = "backButton"
                )
            )
            navigation.navigateUp()
        }
    }

    protected val appearanceManager: AppearanceManager by inject()

    /**
     * The block is shown only when the flow's appearance is valid. darkText true selects the
     * secondary text colour with the dark-text logo; false selects white with the light-text logo.
     */
    override fun initPoweredByView(poweredBy: View, darkText: Boolean) {
        poweredBy.visibility =
            if (verificationFlow.appearance.isValid()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val (poweredByTextColor, logo) = if (darkText) {
            Pair(
                ContextCompat.getColor(requireContext(), R.color.metamap_secondary_text),
                R.drawable.metamap_logo_dark_text_vector
            )
        } else {
            Pair(
                ContextCompat.getColor(requireContext(), R.color.metamap_white),
                R.drawable.metamap_logo_light_text_vector
            )
        }
        poweredBy.findViewById<TextView>(R.id.tvPoweredBy).setTextColor(poweredByTextColor)
        poweredBy.findViewById<ImageView>(R.id.ivBrandLogo).setImageResource(logo)
    }

    override fun initToolbar(metamapToolbar: MetamapToolbar) {
        configureToolbar(metamapToolbar)
    }

    /**
     * A getter rather than a stored value, so each read returns the view model's current flow.
     */
    protected val verificationFlow: VerificationFlow get() = verificationVm.verificationFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the screen is recorded and the open event is tracked, keeping this order on
        // every creation.
        verificationVm.restorePrefetchData()
        // A null bundle means a first creation; a non-null bundle means recreation from saved
        // state, such as after a configuration change, and is reported as REOPENED.
        val navigationState =
            if (savedInstanceState == null) {
                NavigationState.OPENED
            } else {
                NavigationState.REOPENED
            }
        verificationVm.setCurrentScreen(screenName)
        AnalyticsTracking.track(ScreenOpenedEvent(screenName, navigationState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log2.info("$screenName screen opened")
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed, and a
        // recreated view does not leave a second copy registered.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
        // Assumes the root view is a ViewGroup; any other root type makes this cast throw.
        appearanceManager.applyAppearance(view as ViewGroup)
    }

    /**
     * Returns true when the result was handled by opening an error screen. Empty maps to
     * DOCUMENT_SMALL_IMAGE_SIZE and Pending to BITMAP_DECODING_ERROR. Any other result returns
     * false so the caller can continue. Navigation runs on Main because callers may be on another
     * dispatcher.
     */
    suspend fun showErrorIfFailure(result: LoadResult): Boolean {
        val consumed = when (result) {
            is LoadResult.Empty -> {
                withContext(Dispatchers.Main) {
                    navigation.navigate(
                        BaseErrorFragment.createNavigation(
                            toErrorScreenInput(
                                MediaVerificationError.DOCUMENT_SMALL_IMAGE_SIZE,
                                requireContext()
                            )
                        )
                    )
                }
                true
            }

            is LoadResult.Pending -> {
                withContext(Dispatchers.Main) {
                    navigation.navigate(
                        BaseErrorFragment.createNavigation(
                            toErrorScreenInput(
                                MediaVerificationError.BITMAP_DECODING_ERROR,
                                requireContext()
                            )
                        )
                    )
                }
                true
            }

            else -> false
        }
        return consumed
    }

    /**
     * Only PdfCheckResult.Empty counts as a failure and opens the
     * DOCUMENT_PDF_TRANSFORMATION_FAILURE error screen. Every other result returns false.
     */
    suspend fun showErrorIfFailure(pdfResult: PdfCheckResult): Boolean {
        val consumed = when (pdfResult) {
            is PdfCheckResult.Empty -> {
                withContext(Dispatchers.Main) {
                    navigation.navigate(
                        BaseErrorFragment.createNavigation(
                            toErrorScreenInput(
                                MediaVerificationError.DOCUMENT_PDF_TRANSFORMATION_FAILURE,
                                requireContext()
                            )
                        )
                    )
                }
                true
            }

            else -> false
        }
        return consumed
    }

    companion object {
        /**
         * Argument key read by newStepStarted; a true value makes back press go to the exit screen
         * and hides the toolbar back arrow.
         */
        const val ARG_NEW_STEP_STARTED = "ARG_NEW_STEP_STARTED"
    }
}
