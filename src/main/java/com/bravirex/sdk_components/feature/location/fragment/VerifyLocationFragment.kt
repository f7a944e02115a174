/*
 * Runs the location verification step. It requests fine-location permission, shows one screen per
 * permission outcome, and on Continue starts location updates plus a timeout timer, then uploads
 * the first fix that is accurate enough. Permission outcomes are pushed into the view model and
 * come back through PermissionStateCollector, which calls the show*State methods. Upload results
 * come back through ApiStateCollector, which calls handleApiError, handleApiSuccess,
 * onLocationTimeout or showLoadingState. Both flows are collected with launchWhenStarted on the
 * view lifecycle. When the flow data allows skipping, a skip link uploads device details with a
 * forced flag instead of a location.
 */
package com.bravirex.sdk_components.feature.location.fragment

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.SkipScreenBinding as MetamapFragmentVerifyLocationBinding
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.core.utils.LocationPermissionHelper
import com.bravirex.sdk_components.core.utils.location.LocationRequest
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory.createErrorScreen
import com.bravirex.sdk_components.feature.location.locationservice.LocationCallback
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import base.shared.core.location.model.LocationData
import base.shared.core.location.model.LocationDataFactory

/**
 * Implements LocationCallback so the location service started through the view model can deliver
 * fixes and fetch failures back here.
 */
internal class VerifyLocationFragment :
    BaseVerificationFragment(
        LayoutIds.metamap_fragment_verify_location
    ), LocationCallback {

    companion object {

        /**
         * Puts the flow data in the bundle under the same key string that
         * locationIntelligenceFlowMetadata reads back, so both must stay identical.
         */
        fun newInstance(FDLocationIntelligenceIntelligence: LocationIntelligenceFlowData) = NavDestination(
            actionId = ViewIds.toVerifyLocation,
            args = Bundle().apply {
                putParcelable("argLocationIntelligenceKey", FDLocationIntelligenceIntelligence)
            }
        )

        /**
         * Every permission request and every permission state on this screen uses this single
         * permission.
         */
        const val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
    }

    override val screenName: String = "LocationFragment"

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setBackImageVisible(false)
    }

    private val binding by viewBinding(MetamapFragmentVerifyLocationBinding::bind)

    internal val viewModel: LocationViewModel by viewModel()

    /**
     * Read lazily on first use. If the bundle holds no parcelable it falls back to view-model
     * defaults, but requireArguments still throws when no bundle was attached.
     */
    private val locationIntelligenceFlowMetadata: LocationIntelligenceFlowData by lazy {
        requireArguments().getParcelable<LocationIntelligenceFlowData>("argLocationIntelligenceKey")
            ?: viewModel.createDefaultFlowData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the permission is already held, the step is skipped by going straight to the next
        // step before any view is built.
        if (viewModel.hasRuntimePermission()) {
            navigation.navigateToNextStep()
        }
    }

    override fun onStart() {
        super.onStart()
        // Rechecked on every start, so a permission granted from system settings becomes a Granted
        // state. Otherwise the request is launched again, unless the state is still undetermined,
        // in which case the allow screen waits for a tap.
        if (LocationPermissionHelper.hasFineLocationPermission(requireContext())) {
            viewModel.setPermissionState(
                LocationViewModel.PermissionState.Granted(locationPermission)
            )
        } else {
            if (!viewModel.isPermissionUndetermined()) {
                permissionManager.launch(locationPermission)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both collectors start here rather than in onCreate because they need viewLifecycleOwner,
        // which exists only once the view is created.
        updatePreviousPermissionState()
        onApiStateChanged()
    }

    override fun onLocationChange(locationData: LocationData) {
        // Only a fix within the required accuracy is sent
        if (locationData.accuracy != null && locationData.accuracy <= locationIntelligenceFlowMetadata.requiredAccuracyMeters) {
            // Example: with requiredAccuracyMeters 50, a 35 m fix stops updates and is uploaded
            // with a non-forced flag. An 80 m fix, or one with null accuracy, is ignored and
            // waiting continues.
            stopLocationFetch()
            viewModel.uploadLocation(locationData, false)
        }
    }

    override fun onLocationFetchException(exception: Exception) {
        // The failure shows the GPS dialog only when the location manager exists and reports GPS
        // off; any other exception causes no visible change.
        if (locationManager?.let { !LocationPermissionHelper.isGpsEnabled(it) } == true) {
            showGpsDialog()
        }
    }

    /**
     * Built during fragment construction. Its three callbacks only turn the result into a
     * permission state, and the screen change follows through the permission state collector.
     */
    private val permissionManager =
        LocationPermissionHelper.registerPermissionRequest(
            fragment = this,
            locationPermission = locationPermission,
            onPermissionGranted = ::updatePermissionGranted,
            onPermissionDenied = ::updatePermissionDeny,
            onNeverAskAgain = ::updateNeverAskAgain
        )

    /**
     * Registered at construction, as activity result registration requires. Returning from
     * location settings restarts the fetch only if GPS is now on; otherwise the current screen
     * stays.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (locationManager?.let { LocationPermissionHelper.isGpsEnabled(it) } == true) {
                requestLocationIfEnabled()
            }
        }

    /**
     * If the fragment has no context at first access, the cached value stays null, and every later
     * GPS check treats GPS as not enabled.
     */
    private val locationManager by lazy {
        this.context?.let { ContextCompat.getSystemService(it, LocationManager::class.java) }
    }

    /**
     * Holds the current loading dialog between showLoadingState calls.
     */
    private var progressDialog: Dialog? = null

    private fun requestLocationIfEnabled() {
        // Updates are requested before the GPS check, so with GPS off the service still starts and
        // only the button lock, loading dialog and timeout timer are skipped.
        requestLocationUpdates(this)
        if (locationManager?.let { LocationPermissionHelper.isGpsEnabled(it) } == true) {
            binding.btnPrimaryAction.isEnabled = false
            showLoadingState(isLoading = true)
            startLocationFetch()
        }
    }

    private fun onApiStateChanged() {
        // Collection pauses while the view is below STARTED and ends with the view's scope, so a
        // recreated view starts a new collector.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.getUploadState().collect(ApiStateCollector(this@VerifyLocationFragment))
        }
    }

    internal fun onLocationTimeout() {
        // The dialog is closed and the timer cancelled before the timeout screen opens. The state
        // is then reset to idle and the button re-enabled so the user can retry on return.
        showLoadingState(false)
        viewModel.cancelTimer()
        navigation.navigate(
            LocationFetchTimeOutErrorFragment
                .createNavigation(locationIntelligenceFlowMetadata)
        )
        viewModel.showIdle()
        binding.btnPrimaryAction.isEnabled = true
    }

    internal fun onGrantAccessRequired() {
        stopLocationFetch()
        showGrantAccessState()
    }

    internal fun onLocationProvided() {
        showLocationProvidedState()
    }

    internal fun onLocationDisabled() {
        stopLocationFetch()
        showLocationDisabledState()
    }

    /**
     * Uploads device name, Android version and current time instead of a fix, with isForced true,
     * whereas a real fix goes through uploadLocation with false.
     */
    private fun onSkipClicked(view: View) {
        val locationInfo = LocationDataFactory
            .create(
                LocationPermissionHelper.getDeviceName(),
                LocationPermissionHelper.getAndroidVersionName(),
                LocationPermissionHelper.getCurrentTimeMillis()
            )
        viewModel.uploadData(locationInfo, isForced = true)
    }

    /**
     * Reached from the never-ask-again screen, where a permission request no longer shows a system
     * prompt, so the user is sent to the app's settings page.
     */
    internal fun onOpenSettingsClicked(view: View) {
        LocationPermissionHelper.openAppSettings(this)
    }

    internal fun onContinueClicked(view: View) {
        requestLocationIfEnabled()
    }

    private fun onGrantAccessClicked(view: View) {
        // The request launches only if the permission is still missing; otherwise the tap has no
        // effect.
        checkLocationPermission()
    }

    private fun onAllowPermissionClicked(view: View) {
        permissionManager.launch(locationPermission)
    }

    internal fun onGpsDialogOk(dialog: DialogInterface, which: Int) {
        // The result of the location settings screen lands in settingsLauncher, which restarts
        // fetching if GPS is now on.
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).also {
            settingsLauncher.launch(it)
        }
    }

    /**
     * ApiStateCollector resets the upload state to idle right after this. The error's icon, title,
     * description and button text build a generic error screen, and the button is re-enabled for
     * when the user returns.
     */
    fun handleApiError(error: MediaVerificationError) {
        showLoadingState(false)
        viewModel.cancelTimer()

        navigation.navigate(
            BaseErrorFragment.createNavigation(
                createErrorScreen(
                    drawableResource = error.iconRes,
                    error = getString(error.titleRes),
                    errorDescription = getString(error.descriptionRes),
                    primaryCTALabel = getString(error.buttonTextRes),
                    verificationError = error,
                )
            )
        )
        binding.btnPrimaryAction.isEnabled = true
    }

    /**
     * Same order as the error path: close the dialog and cancel the timer, then move on; the
     * button stays locked since the screen is left.
     */
    fun handleApiSuccess() {
        showLoadingState(false)
        viewModel.cancelTimer()
        navigation.navigateToNextStep()
    }

    private fun updatePreviousPermissionState() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.getPermissionState().collect(PermissionStateCollector(this@VerifyLocationFragment))
        }
    }

    internal fun updatePermissionGranted(locationPermission: String) {
        viewModel.setPermissionState(
            LocationViewModel.PermissionState.Granted(locationPermission)
        )
    }

    internal fun updatePermissionDeny(locationPermission: String) {
        viewModel.setPermissionState(
            LocationViewModel.PermissionState.Denied(locationPermission)
        )
    }

    internal fun updateNeverAskAgain(locationPermission: String) {
        viewModel.setPermissionState(
            LocationViewModel.PermissionState.NeverAskAgain(locationPermission)
        )
    }

    private fun checkLocationPermission() {
        if (!LocationPermissionHelper.hasFineLocationPermission(requireContext())) {
            permissionManager.launch(locationPermission)
        }
    }

    private fun startLocationFetch() {
        // The timeout window comes from the flow's maxTimeWaitSeconds; onLocationTimeout and both
        // API handlers cancel it.
        viewModel.startTimer(
            LocationRequest(locationIntelligenceFlowMetadata.maxTimeWaitSeconds)
        )
    }

    private fun stopLocationFetch() {
        viewModel.stopLocationService()
    }

    private fun requestLocationUpdates(callback: LocationCallback) {
        // The service gets the accuracy threshold too, and onLocationChange checks it again before
        // uploading.
        viewModel.startLocationService(
            callback = callback,
            accuracyInMeters = locationIntelligenceFlowMetadata.requiredAccuracyMeters
        )
    }

    internal fun showLocationDisabledState() {
        binding.apply {
            ivMain.setImageResource(DrawableIds.metamap_ic_location_disabled)
            // The skip link shows unless the flow forbids skipping, and bindSkipButton attaches
            // its handler either way.
            utvSkip.isVisible = !locationIntelligenceFlowMetadata.isSkipRestricted
            tvTitle.text = getString(StringResourceIds.metamap_could_not_access_location)
            tvSubtitle.text = getString(StringResourceIds.metamap_location_disabled_desc_never_ask_again)
            btnPrimaryAction.text = getString(StringResourceIds.metamap_open_location_settings)
            btnPrimaryAction.setOnClickListener(::onOpenSettingsClicked)
            bindSkipButton(binding)
        }
    }

    /**
     * Unlike the other screens, this one leaves the title text as it was.
     */
    internal fun showGrantAccessState() {
        binding.apply {
            ivMain.setImageResource(DrawableIds.metamap_ic_location_disabled)
            utvSkip.isVisible = !locationIntelligenceFlowMetadata.isSkipRestricted
            btnPrimaryAction.text = getString(StringResourceIds.metamap_grant_location_access)
            tvSubtitle.text = getString(StringResourceIds.metamap_location_disabled_desc)
            btnPrimaryAction.setOnClickListener(::onGrantAccessClicked)
            bindSkipButton(binding)
        }
    }

    /**
     * This screen neither sets skip visibility nor binds the skip handler, so the link keeps
     * whatever the layout or an earlier screen set.
     */
    internal fun showAllowPermissionState() {
        binding.apply {
            ivMain.setImageResource(DrawableIds.metamap_ic_location_verification_step)
            tvTitle.text = getString(StringResourceIds.metamap_please_allow_location_access)
            tvSubtitle.text = getString(StringResourceIds.metamap_enable_location_desc)
            btnPrimaryAction.text = getString(StringResourceIds.metamap_allow_locaiton_access)
            btnPrimaryAction.setOnClickListener(::onAllowPermissionClicked)
        }
    }

    internal fun showLocationProvidedState() {
        binding.apply {
            ivMain.setImageResource(DrawableIds.metamap_ic_location_verification_step)
            utvSkip.isVisible = !locationIntelligenceFlowMetadata.isSkipRestricted
            tvTitle.text = getString(StringResourceIds.metamap_thankyou_providing_location)
            tvSubtitle.text = getString(StringResourceIds.metamap_can_proceed_verification)
            btnPrimaryAction.text = getString(StringResourceIds.metamap_label_continue)
            btnPrimaryAction.setOnClickListener(::onContinueClicked)
            bindSkipButton(binding)
        }
    }

    private fun bindSkipButton(binding: MetamapFragmentVerifyLocationBinding) {
        binding.utvSkip.setOnClickListener(::onSkipClicked)
    }

    internal fun showLoadingState(isLoading: Boolean) {
        // Each call passes the stored dialog to the helper and stores whatever it returns, so one
        // reference spans loading on and off.
        progressDialog = LocationPermissionHelper.updateLocationDialog(
            context = this,
            currentDialog = progressDialog,
            isLoading = isLoading,
            appearanceManager = appearanceManager
        )
    }

    private fun showGpsDialog(): androidx.appcompat.app.AlertDialog {
        // Not cancellable, so the only way out is OK, which opens the location settings.
        val dialogBuilder = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setMessage(getString(StringResourceIds.metamap_location_intelligence_gps_dialog_message))
            setCancelable(false)
            setPositiveButton(getString(StringResourceIds.metamap_lable_ok), ::onGpsDialogOk)
        }
        val dialog = dialogBuilder.create()
        dialog.show()
        return dialog
    }
}
