/*
 * Runs one verification step as a web page inside a WebView, and can first require a runtime
 * permission that the step names. When the view is created, the fragment either sets up at once or
 * asks for the permission first. Setup enables JavaScript and exposes a bridge object wired to the
 * view model. It grants web permission requests only to the page's own origin, sends file-chooser
 * requests through an activity-result launcher and loads the URL the view model builds. A
 * collector bound to the fragment turns each view model state into progress-bar changes, a
 * handshake script, analytics events or navigation. The inflated view is cached until the fragment
 * is destroyed, so the WebView and its page survive leaving this screen and coming back.
 */
package com.bravirex.sdk_components.feature.webcontainer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.WebVerificationBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadLoadedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadProcessedEvent
import com.bravirex.sdk_components.analytics.events.webVerification.WebVerificationEvent
import com.bravirex.sdk_components.common.models.clean.verification.InputIdType
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.core.utils.hasPermission
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.feature.webcontainer.WebVerificationVm.State
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.PermissionActionHandler
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WebVerificationFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_web_verification), PermissionActionHandler {
    /**
     * Read lazily from the arguments that newInstance fills under ARG_PATH; the non-null assertion
     * throws if the fragment was created without them.
     */
    private val webVerificationStep: WebVerificationStep by lazy {
        requireArguments().getParcelable(ARG_PATH)!!
    }
    /**
     * Koin builds the view model with this step as its constructor parameter.
     */
    private val viewModel: WebVerificationVm by viewModel { parametersOf(webVerificationStep) }
    private val binding by viewBinding(WebVerificationBinding::bind)
    override val screenName = "webVerification"
    /**
     * Holds the inflated layout for the whole fragment lifetime, so onCreateView returns the same
     * WebView instead of a fresh one.
     */
    private var cachedView: View? = null
    /**
     * Set to true by the first setup and never reset, so later calls to initViews set up again
     * only after a Timeout.
     */
    private var viewsInitialized = false

    /**
     * Receives the file picker's result and answers the pending WebView request. On RESULT_OK,
     * parseResult turns the returned intent into URIs. Any other result code answers with null,
     * which WebView reads as a cancelled choice. Both paths clear the field so the next chooser
     * request starts fresh. It is registered as a field initializer because activity-result
     * launchers must be registered before the fragment is created.
     */
    var resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                fileChooserCallback?.let {
                    val results = WebChromeClient.FileChooserParams.parseResult(
                        Activity.RESULT_OK,
                        intent
                    )
                    fileChooserCallback?.onReceiveValue(results)
                    fileChooserCallback = null
                }
            } else {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            }
        }
    /**
     * At most one pending file request from the page; it is set in onShowFileChooser and cleared
     * once answered.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * If permission is granted, setup continues. If it is denied, a true rationale check means the
     * user can still be asked again, so the denied path runs. False after a denial usually means
     * the user chose not to be asked again, so the permanent-denial screen is shown instead.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                initViews()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        webVerificationStep.permission?.value ?: ""
                    )
                ) {
                    onPermissionDenied(webVerificationStep.permission?.value ?: "")
                } else {
                    onPermissionPermanentlyDenied(webVerificationStep.permission?.value ?: "")
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Steps with no permission set up directly; otherwise setup waits for the permission check
        // or request.
        if (webVerificationStep.permission == null) {
            initViews()
        } else {
            webVerificationStep.permission?.let { checkPermissionAndPerformAction(it.value) }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // is added again with the next view.
        registerBackPressedCallback()
    }

    /**
     * When the permission is already held, setup runs at once; otherwise the result arrives in
     * permissionLauncher.
     */
    override fun checkPermissionAndPerformAction(permissionString: String) {
        if (requireContext().hasPermission(permissionString)) {
            initViews()
        } else {
            permissionLauncher.launch(permissionString)
        }
    }

    private fun initViews() {
        // Setup runs once per fragment view. It runs again only after a Timeout, so a retry
        // restarts loading and reloads the page; the observer, set up the first time, still runs.
        if (!viewsInitialized || viewModel.state.value is State.Timeout) {
            viewModel.startLoading()
            if (!viewsInitialized) setUpObserver()
            viewsInitialized = true
            // JavaScript is needed for the page and the bridge; turning off the user-gesture rule
            // lets the page start media playback without a tap.
            val webSettings = binding.webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.mediaPlaybackRequiresUserGesture = false
            // The bridge is added before loadUrl below so that the page being loaded can call it
            // under the name "AndroidBridge".
            binding.webView.addJavascriptInterface(
                AndroidBridge(viewModel.WebCallback(), webVerificationStep.stepId), "AndroidBridge"
            )
            // The URL is parsed once here so that web permission requests can be compared against
            // the page's origin.
            val pageUrl = viewModel.buildUrl()
            val pageUri = Uri.parse(pageUrl)
            binding.webView.webChromeClient = object : WebChromeClient() {
                override fun onPermissionRequest(request: PermissionRequest?) {
                    if (request == null) return
                    if (isSameOrigin(request.origin, pageUri)) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // An earlier request that is still pending is answered as cancelled, so it is
                    // not left open when a new one replaces it.
                    if (fileChooserCallback != null) {
                        fileChooserCallback?.onReceiveValue(null)
                        fileChooserCallback = null
                    }
                    fileChooserCallback = filePathCallback
                    val intent = fileChooserParams.createIntent()
                    try {
                        // Returning true tells WebView the callback will be answered later by
                        // resultLauncher. If no activity can handle the intent, the field is
                        // cleared and false is returned, so the callback is never used.
                        resultLauncher.launch(intent)
                    } catch (e: ActivityNotFoundException) {
                        fileChooserCallback = null
                        return false
                    }
                    return true
                }
            }
            binding.webView.webViewClient = object : WebViewClient() {
                // Fires for every page that finishes loading in this WebView, including later
                // navigations within it, and each one logs a loaded event.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    AnalyticsTracking.track(
                        WebVerificationEvent(
                            webVerificationStep.stepId, UploadLoadedEvent()
                        )
                    )
                }
            }
            binding.webView.loadUrl(pageUrl)
        }
    }

    private fun isSameOrigin(origin: Uri?, page: Uri): Boolean {
        if (origin == null || origin.host.isNullOrEmpty()) return false
        return origin.scheme.equals(page.scheme, ignoreCase = true) &&
            origin.host.equals(page.host, ignoreCase = true) &&
            origin.port == page.port
    }

    private fun registerBackPressedCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // For the back-disabled config, back only shows a toast. Otherwise it goes
                    // back through the WebView history first and opens the exit screen when there
                    // is nothing left.
                    if (webVerificationStep.configId == InputIdType.BACK_DISABLED_WEB_CONFIG_ID.value) {
                        Toast.makeText(
                            requireContext(),
                            StringResourceIds.metamap_message_back_button_disabled,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (binding.webView.canGoBack()) {
                            binding.webView.goBack()
                        } else {
                            navigation.navigate(
                                ExitFragment.createNavigation()
                            )
                        }
                    }
                }
            })
    }

    private fun setUpObserver() {
        // Tied to the fragment, as the setup and the cached view are: a page returned to (from the
        // exit screen) still hears its messages, and the state already handled is not replayed.
        lifecycleScope.launchWhenStarted {
            viewModel.state.collect { handleState(it) }
        }
    }

    /**
     * Completed and Back both advance to the next step, but only Completed logs a processed event.
     * Close opens the exit screen, and Error and Timeout open an error screen with a retry label.
     * Every state except Loading hides the progress bar while keeping its space in the layout.
     */
    private suspend fun handleState(state: State) {
        when (state) {
            is State.Completed -> {
                AnalyticsTracking.track(
                    WebVerificationEvent(
                        webVerificationStep.stepId, UploadProcessedEvent()
                    )
                )
                navigation.navigateToNextStep()
            }
            is State.Close -> {
                binding.progressBar.isInvisible = true
                navigation.navigate(ExitFragment.createNavigation())
            }
            is State.Loading -> {
                binding.progressBar.isVisible = true
            }
            is State.PageLoaded -> {
                binding.progressBar.isInvisible = true
                // Send the handshake message to the loaded page
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    binding.webView.evaluateJavascript(
                        "javascript: window.dispatchEvent(new CustomEvent('message', { detail: {type: 'Handshake'  , payload: undefined}}));",
                        null
                    )
                }
            }
            is State.Error -> {
                binding.progressBar.isInvisible = true
                navigation.navigate(
                    BaseErrorFragment.createNavigation(
                        ErrorScreenFactory.createErrorScreenWithDefaults(
                            title = getString(StringResourceIds.metamap_label_something_went_wrong),
                            retryLabel = getString(StringResourceIds.metamap_label_retry)
                        )
                    )
                )
            }
            is State.Back -> {
                binding.progressBar.isInvisible = true
                navigation.navigateToNextStep()
            }

            is State.Timeout -> {
                binding.progressBar.isInvisible = true
                // Stops the stalled load before logging a failure with code "408" and an empty
                // step id, then shows the timeout error screen.
                binding.webView.stopLoading()
                AnalyticsTracking.track(
                    WebVerificationEvent(
                        "", FailedUploadState("408", "Web Url loading Timeout", 0)
                    )
                )
                navigation.navigate(
                    BaseErrorFragment.createNavigation(
                        ErrorScreenFactory.createErrorScreenWithDefaults(
                            title = getString(StringResourceIds.metamap_label_timeout),
                            description = getString(StringResourceIds.metamap_label_check_your_internet),
                            retryLabel = getString(StringResourceIds.metamap_label_retry)
                        )
                    )
                )
            }
        }
    }

    /**
     * The first call inflates the layout; later view creations return that same instance, so the
     * loaded page and its script state carry over.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (cachedView == null) {
            cachedView = inflater.inflate(LayoutIds.metamap_fragment_web_verification, container, false)
        }
        return cachedView
    }

    /**
     * Cleared in onDestroy rather than onDestroyView, so the cached view outlives each view
     * lifecycle but not the fragment itself.
     */
    override fun onDestroy() {
        cachedView = null
        super.onDestroy()
    }
    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // The base setup runs first, then the toolbar is hidden for this screen.
        toolbar.isVisible = false
    }
    companion object {
        private const val ARG_PATH = "ARG_PATH"

        /**
         * Packs the step under ARG_PATH with the web-verification action id; webVerificationStep
         * reads it back on first use.
         */
        fun newInstance(retrievingUrl: WebVerificationStep): NavDestination {
            return NavDestination(
                actionId = ViewIds.toWebVerification,
                args = Bundle().apply {
                    putParcelable(ARG_PATH, retrievingUrl)
                }
            )
        }
    }

    /**
     * Forwards each permission through onPermissionRationaleShown to performPermissionAction.
     */
    fun onPermissionDenied(vararg permissions: String) {
        for (permission in permissions) {
            onPermissionRationaleShown(permission)
        }
    }

    fun onPermissionRationaleShown(permission: String) {
        performPermissionAction(permission)
    }

    /**
     * Opens the permission-denial info screen for the given permission instead of asking again.
     */
    fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigate(
            PermissionDenialInfoFragment.createNavigation(
                permission
            )
        )
    }
}
