package com.bravirex.sdk_components.featue_common.ui.verification

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.device_info.DeviceInfo
import com.bravirex.sdk_components.di.VerificationActivityScope
import com.bravirex.sdk_components.featue_common.navigation.MetamapNavigation
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import org.koin.androidx.viewmodel.ext.android.toExtras
import org.koin.androidx.viewmodel.scope.emptyState
import org.koin.core.parameter.parametersOf
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import com.bravirex.sdk_components.base.di.FeatureGate
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.locale.LocaleManager
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import kotlin.LazyThreadSafetyMode

/**
 * Activity hosting the SDK verification screens.
 *
 * Responsibilities:
 *  - Checks for a rooted device and exits if rooted.
 *  - Customises and wires the [MetamapToolbar] (language picker and close action).
 *  - Listens for fragment lifecycle events via a [FragmentManager.FragmentLifecycleCallbacks] and
 *    applies the toolbar colour and toolbar setup to whichever [VerificationView] is started.
 *  - Holds the [VerificationActivityScope], providing access to [MetamapNavigation] and
 *    [VerificationVm] for the verification flow.
 *  - Tracks analytics for language and close button clicks.
 */
internal class VerificationActivity :
    AppCompatActivity(LayoutIds.metamap_activity_verification), SdkKoinComponent {

    // ── Activity scope ────────────────────────────────────────────────────────

    private val scope: VerificationActivityScope by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved once and shared by navigation and onPause; SYNCHRONIZED makes it safe to read
        // from any thread.
        getKoinScope().get<VerificationActivityScope>(VerificationActivityScope::class, null, null)
    }

    // ── UI references ─────────────────────────────────────────────────────────

    private val toolbar: MetamapToolbar by lazy { findViewById<MetamapToolbar>(ViewIds.toolbar) }

    private val poweredBy: View by lazy { findViewById<View>(ViewIds.llPoweredBy) }

    /**
     * Null when the nav host fragment is not found; callback registration and removal are then
     * skipped.
     */
    private val childFragmentManager by lazy {
        supportFragmentManager
            .findFragmentById(ViewIds.nav_host_fragment)?.childFragmentManager
    }

    // ── Shared state ──────────────────────────────────────────────────────────

    private val viewState: PrefetchDataHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Toolbar colour and close behaviour both depend on whether this holder already has
        // prefetched data.
        getKoinScope().get<PrefetchDataHolder>(PrefetchDataHolder::class, null, null)
    }

    // ── Navigation API ────────────────────────────────────────────────────────

    /**
     * The [MetamapNavigation] instance of this Activity's scope.
     */
    val navigation: MetamapNavigation by lazy {
        VerificationActivityScope.scopeOf(scope)
            .get<MetamapNavigation>(MetamapNavigation::class, null) { parametersOf(this@VerificationActivity) }
    }

    // ── Shared ViewModel ──────────────────────────────────────────────────────

    /**
     * Activity-scoped [VerificationVm] shared by the verification flow fragments.
     */
    val viewModel: VerificationVm by lazy(LazyThreadSafetyMode.NONE) {
        val state = emptyState()
        // Falls back to the activity's default creation extras when the empty state gives none.
        val extras = state().toExtras(this) ?: defaultViewModelCreationExtras
        resolveViewModel(VerificationVm::class, viewModelStore, null, extras, null, getKoinScope(), null)
    }

    // ── Fragment lifecycle callback ───────────────────────────────────────────

    /**
     * Applies the toolbar colour and toolbar setup to each [VerificationView] when it starts.
     *
     * Registered in [onCreate], removed in [onPause] when the Activity is finishing.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
            // Fragments that are not a VerificationView leave the toolbar as the previous screen
            // set it.
            if (fragment !is VerificationView) return

            // Without prefetched data the toolbar keeps its current colour.
            if (viewState.isPrefetched()) {
                val headerColor = viewState.prefetchData.headerColor()
                toolbar.setToolbarBackgroundColor(headerColor)
            }

            fragment.initToolbar(toolbar)
            fragment.initPoweredByView(poweredBy)
        }
    }

    // ── Analytics helper ──────────────────────────────────────────────────────

    private fun trackEvent(actionId: String) {
        // "verificationStart" is used while no screen is current yet.
        val currentScreen = navigation.currentScreenName() ?: "verificationStart"
        val event = UserActionAnalyticsEvent(
            UserClickedEvent(), currentScreen, actionId
        )
        track(event)
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun attachBaseContext(newBase: Context) {
        // The locale is applied to the base context, so every getString in this activity,
        // including the rooted-device toast, uses the chosen language.
        super.attachBaseContext(LocaleManager.applyLocale(newBase))
    }

    /**
     * Initialization order:
     * 1. Check for a rooted device.
     * 2. Configure the toolbar UI and wire action listeners.
     * 3. Register the fragment lifecycle callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish() does not end onCreate: the toolbar setup and callback registration below still
        // run on a rooted device.
        checkDeviceNotRooted()
        setUpToolbar()
        // Non-recursive: only fragments that are direct children of the nav host get the toolbar
        // setup.
        childFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }

    private fun checkDeviceNotRooted() {
        val isDeviceRooted = getKoinScope().get<DeviceInfo>(DeviceInfo::class, null, null).isRooted
        if (isDeviceRooted) {
            Toast.makeText(
                applicationContext,
                getString(StringResourceIds.metamap_device_rooted),
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }

    /**
     * Configures the toolbar:
     * - Hides the close icon, the language picker and the back arrow.
     * - Wires the language-picker button to open the language selection.
     * - Wires the close button: if the prefetched data is available, navigates to [ExitFragment];
     *   otherwise finishes the Activity immediately.
     */
    private fun setUpToolbar() {
        with(toolbar) {
            setCloseImageVisible(false)
            setChooseLanguageVisible(false)
            setBackImageVisible(false)

            setOnLanguageClickListener {
                trackEvent("selectLanguageButton")
                navigation.openLanguageSelection()
            }

            setOnCloseClickListener {
                // Before prefetch there is no flow to confirm leaving, so close finishes at once
                // and sends no analytics event.
                if (viewState.isPrefetched()) {
                    trackEvent("exitButton")
                    navigation.navigate(ExitFragment.createNavigation())
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Releases the Activity scope when the Activity finishes and [FeatureGate] allows it.
     */
    override fun onPause() {
        // Pausing without finishing, such as going to the background, keeps the callback and the
        // scope.
        if (isFinishing) {
            childFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
            if (FeatureGate.isEnabled()) {
                // The scope is released only when the feature gate is on; otherwise it stays alive
                // after the activity is gone.
                scope.releaseScope()
            }
        }
        super.onPause()
    }
}
