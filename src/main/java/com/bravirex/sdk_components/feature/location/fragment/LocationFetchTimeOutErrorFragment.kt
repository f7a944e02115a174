/*
 * Screen shown after a location fetch times out: it lets the user retry getting a GPS fix or, when
 * location is optional, skip with device-only data. onViewCreated starts collecting the view
 * model's upload state, and the Idle state is what wires the retry and skip buttons. A retry
 * starts the location service with this fragment as callback; an accurate enough fix stops the
 * service and is uploaded, and the upload states then drive the loading dialog, the error screen
 * or the next step. A fetch exception opens a dialog leading to system location settings, and on
 * return GPS is re-checked to either retry or prompt again.
 */
package com.bravirex.sdk_components.feature.location.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import base.shared.core.location.model.LocationData
import base.shared.core.location.model.LocationDataFactory
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.PrimaryActionBinding as MetamapFragmentLocationFetchTimeoutErrorBinding
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.core.utils.LocationPermissionHelper
import com.bravirex.sdk_components.core.utils.location.LocationRequest
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.feature.location.locationservice.LocationCallback
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class LocationFetchTimeOutErrorFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_location_fetch_timeout_error),
    LocationCallback {

    override val screenName: String = "locationFetchTimeOutErrorFragment"
    private val binding by viewBinding(MetamapFragmentLocationFetchTimeoutErrorBinding::bind)

    private val viewModel: LocationViewModel by viewModel()
    private var loadingDialog: Dialog? = null
    /**
     * Resolved lazily on first use and null if the fragment has no context then; every GPS check
     * compares the result with true, so a null manager counts as GPS off.
     */
    private val locationManager by lazy {
        context?.let { ContextCompat.getSystemService(it, LocationManager::class.java) }
    }
    /**
     * Last accepted fix; its accuracy is passed back to the location service on retry, or 0f when
     * no fix has been accepted yet.
     */
    private var lastLocation: LocationData? = null

    // Bundle
    private lateinit var lIFlowData: LocationIntelligenceFlowData

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setBackImageVisible(false)
    }

    //region lifecycle callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used in createNavigation; the !! throws if the flow data was
        // not supplied.
        lIFlowData = requireArguments().getParcelable("argLocationIntelligenceKey")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Within this class the retry and skip listeners are only attached when the collected
        // state is Idle, so the buttons do nothing until that state arrives.
        onApiStateChanged()
    }

    //endregion
    ///region OnLocationChange
    override fun onLocationChange(locationData: LocationData) {
        // Fixes with no accuracy are ignored, as are those above the threshold. For example, with
        // a threshold of 50, a fix at 30 is accepted, while one at 80 is dropped and the service
        // keeps running.
        locationData.accuracy?.also { accuracy ->
            if (accuracy <= lIFlowData.accuracyThreshold) {
                resetLocationFetch()
                lastLocation = locationData
                viewModel.uploadLocation(locationData, false)
            }
        }
    }

    override fun onLocationFetchException(exception: Exception) {
        // Every fetch exception is handled the same way, by asking the user to turn on GPS.
        showGPSSettingAlert()
    }


    ///end
    private val resolutionForResult: ActivityResultLauncher<Intent> = registerResolutionLauncher(
        onGPSSettingOnHandler = ::handleRetryClick,
        onGPSSettingOFFHandler = ::showGPSSettingAlert,
    )

    /**
     * Builds the error screen from the error's own icon, title, description and button resources,
     * then navigates to it and asks the view model to go idle.
     */
    private fun handleApiError(error: MediaVerificationError) {
        showLoadingState(false)
        viewModel.cancelTimer()
        binding.primaryAction.isEnabled = true
        val icon = error.iconRes
        val title = getString(error.titleRes)
        val subTitle = getString(error.descriptionRes)
        val buttonText = getString(error.buttonTextRes)
        val errorScreenData =
            ErrorScreenFactory.createErrorScreen(icon, title, subTitle, buttonText, verificationError = error)
        navigation.navigate(BaseErrorFragment.createNavigation(errorScreenData))
        viewModel.showIdle()
    }

    /**
     * Clears the loading dialog and timer before leaving, so neither outlives this screen.
     */
    private fun handleApiSuccess() {
        showLoadingState(false)
        viewModel.cancelTimer()
        binding.primaryAction.isEnabled = true
        navigation.navigateToNextStep()
    }

    private fun handleApiIdle() {
        viewModel.cancelTimer()
        showLoadingState(false)
        binding.primaryAction.isEnabled = true
    }

    /// Register GPS resolution callback
    private fun registerResolutionLauncher(
        onGPSSettingOnHandler: () -> Unit,
        onGPSSettingOFFHandler: () -> Unit,
    ): ActivityResultLauncher<Intent> {
        // registerForActivityResult must run before the fragment is created; calling it from the
        // property initializer meets that rule.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGpsSettingResult(onGPSSettingOnHandler, onGPSSettingOFFHandler, result)
        }
    }

    private fun onGpsSettingResult(
        onGPSSettingOnHandler: () -> Unit,
        onGPSSettingOFFHandler: () -> Unit,
        result: ActivityResult,
    ) {
        // The activity result itself is ignored; only the current GPS state decides whether to
        // retry or show the alert again.
        if (locationManager?.let { LocationPermissionHelper.isGpsEnabled(it) } == true) {
            onGPSSettingOnHandler.invoke()
        } else {
            onGPSSettingOFFHandler.invoke()
        }
    }
//endregion

    ///observe the data from the view model
    private fun onApiStateChanged() {
        // Tied to the view lifecycle, so collection pauses below STARTED and ends when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.getUploadState()
                .collect { state -> handleState(state) }
        }
    }

    private fun handleState(state: LocationViewModel.UploadState) {
        // Each upload state maps to exactly one UI handler; Idle restores the disabled-location
        // screen with its buttons.
        when (state) {
            is LocationViewModel.UploadState.Uploading -> showLoadingState(true)
            is LocationViewModel.UploadState.Error -> handleApiError(state.error.mediaVerificationError)
            is LocationViewModel.UploadState.Success -> handleApiSuccess()
            is LocationViewModel.UploadState.Stopped -> handleApiIdle()
            is LocationViewModel.UploadState.Idle -> showLocationDisabledState()
        }
    }

    private fun showLoadingState(show: Boolean) {
        // The helper returns the dialog to keep, and storing it lets a later call hide the same
        // dialog instead of stacking new ones.
        loadingDialog = LocationPermissionHelper.updateLocationDialog(
            context = this,
            currentDialog = loadingDialog,
            isLoading = show,
            appearanceManager = appearanceManager,
        )
    }

    /// set up click listener
    private fun setupRetryListener() {
        binding.utvSkip.setOnClickListener { view -> onSkipClick(view) }
    }

    private fun onSkipClick(view: View) {
        val currentTimeMillis =
            LocationPermissionHelper.getCurrentTimeMillis()
        val deviceName = LocationPermissionHelper.getDeviceName()
        val androidVersion =
            LocationPermissionHelper.getAndroidVersionName()
        // Skipping uploads a record with no fix, only the device model, Android version and
        // current time, and sends it with isForced set to true.
        viewModel.uploadData(
            LocationDataFactory.create(
                model = deviceName,
                androidVersion = androidVersion,
                lastKnowTimestamp = currentTimeMillis
            ), isForced = true
        )
    }

    //region GPS Setting
    private fun showGPSSettingAlert(): AlertDialog? {
        // Not cancelable, so the only way out is OK, which opens the location settings.
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setMessage(getString(StringResourceIds.metamap_location_intelligence_gps_dialog_message))
        builder.setCancelable(false)
        builder.setPositiveButton(
            getString(StringResourceIds.metamap_lable_ok),
            DialogInterface.OnClickListener { dialog, which -> openLocationSettings(dialog, which) })
        val alert: AlertDialog? = builder.create()
        alert?.show()
        return alert
    }


    private fun openLocationSettings(dialog: DialogInterface, which: Int) {
        val gpsSettingIntent =
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Launched through resolutionForResult, so returning from settings runs
        // onGpsSettingResult.
        resolutionForResult.launch(gpsSettingIntent)
    }

//region Location manager methods calls
    private fun retryLocationFetch() {
        // The service is started even when GPS is off; the loading dialog, disabled button and
        // timer apply only when GPS is on.
        viewModel.startLocationService(
            callback = this@LocationFetchTimeOutErrorFragment,
            accuracyInMeters = lastLocation?.accuracy ?: 0f
        )
        if (locationManager?.let { LocationPermissionHelper.isGpsEnabled(it) } == true) {
            showLoadingState(true)
            binding.primaryAction.isEnabled = false
            // The timer period comes from the flow's timeInterval.
            viewModel.startTimer(LocationRequest(lIFlowData.timeInterval))
        }
    }

    private fun resetLocationFetch() {
        showLoadingState(false)
        // Stopping the service here stops further callbacks once a fix has been accepted.
        viewModel.stopLocationService()
    }
//endregion

    private fun showLocationDisabledState() {
        binding.image.setImageResource(DrawableIds.metamap_ic_location_disabled)
        with(binding.utvSkip) {
            // Skip is offered only when the location step is not required.
            isVisible = !lIFlowData.isRequired
        }
        binding.primaryAction.setOnClickListener { view -> onRetryClicked(view) }
        setupRetryListener()
    }

    private fun onRetryClicked(view: View) {
        handleRetryClick()
    }


    private fun handleRetryClick() {
        retryLocationFetch()
    }


    companion object {
        /**
         * Wraps the flow data under the same argument key that onCreate reads back.
         */
        fun createNavigation(
            FDLocationIntelligenceIntelligence: LocationIntelligenceFlowData
        ): NavDestination =
            NavDestination(
                ViewIds.toLocationFetchTimeOutError,
                bundleOf("argLocationIntelligenceKey" to FDLocationIntelligenceIntelligence)
            )
    }
}
