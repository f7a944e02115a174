/*
 * Runs one fetch-then-upload of the device location. startLocationTimer starts the location
 * service with an accuracy threshold and, unless a fix already started an upload, a countdown. The
 * first fix within the threshold stops both and uploads it, while the countdown ending marks the
 * fetch Stopped. The upload runs on the IO dispatcher, ends as Success or Error, and records the
 * outcome as the shared enabled flag; upload and permission state are exposed as read-only
 * StateFlows.
 */
package com.bravirex.sdk_components.feature.location.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.DispatcherProvider
import base.shared.core.location.model.LocationData
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.core.utils.LocationPermissionHelper
import com.bravirex.sdk_components.core.utils.timer.CountdownTimer
import com.bravirex.sdk_components.core.utils.timer.CountdownTimerImpl
import com.bravirex.sdk_components.core.utils.location.LocationRequest
import com.bravirex.sdk_components.core.utils.timer.TimerCallback
import com.bravirex.sdk_components.feature.location.locationservice.LocationCallback
import com.bravirex.sdk_components.feature.location.locationservice.LocationService
import com.bravirex.sdk_components.feature_data.location.domain.model.LocationRequestMapper
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationState
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationUploadRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class LocationViewModel(
    private val locationUploadRepository: LocationUploadRepository,
    private val dispatcher: DispatcherProvider,
    private val locationRuntimeRepo: LocationState,
    private val locationService: LocationService
) : ViewModel(), TimerCallback, LocationCallback {

    private var timer: CountdownTimer? = null
    /**
     * Meters; stays 0 until startLocationService stores the caller's threshold, and every fix from
     * the service is judged against it.
     */
    private var accuracyThreshold = 0f

    private val permissionState = MutableStateFlow<PermissionState>(PermissionState.Undetermined)
    fun getPermissionState(): StateFlow<PermissionState> = permissionState

    private val uploadState = MutableStateFlow<UploadState>(UploadState.Idle)
    fun getUploadState(): StateFlow<UploadState> = uploadState

    fun getCoroutineDispatcher() = dispatcher.main()

    fun hasRuntimePermission(): Boolean {
        return locationRuntimeRepo.enabled
    }

    fun isPermissionUndetermined(): Boolean {
        return getPermissionState().value == PermissionState.Undetermined
    }

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one, while Int.MIN_VALUE is
     * the most negative int.
     */
    fun createDefaultFlowData(): LocationIntelligenceFlowData =
        LocationIntelligenceFlowData(
            isFirstTime = false,
            precisionInMeters = Float.MIN_VALUE,
            locationRequest = Int.MIN_VALUE
        )

    /**
     * A fix without accuracy never passes. For example, with a 15 m threshold, 12 m and 15 m pass
     * and 20 m fails.
     */
    fun isAccurateEnough(locationDataFromGPS: LocationData, threshold: Float): Boolean {
        val currentAccuracy = locationDataFromGPS.accuracy
        return currentAccuracy != null && currentAccuracy <= threshold
    }

    fun setLocationEnabled(enabled: Boolean) {
        locationRuntimeRepo.enabled = enabled
    }

    fun showIdle() {
        setUploadState(UploadState.Idle)
    }

    fun startLocationTimer(
        timerMetadata: LocationRequest,
        precisionInMeters: Float
    ) {
        startLocationService(this, precisionInMeters)
        // A service may deliver a cached fix inside startUpdates; if it passed the threshold, the
        // state is already Uploading and updates were stopped, so no timer is started.
        if (uploadState.value == UploadState.Idle) {
            startTimer(timerMetadata)
        }
    }

    override fun onTimerFinished() {
        setUploadState(UploadState.Stopped)
        // No fix in time ends the fetch: a later fix must not start an upload behind the timeout
        // screen, which fetches on its own.
        stopLocationUpdates()
    }

    override fun onTimerTick(millisUntilFinished: Long) = Unit

    /**
     * Uses the threshold saved by the most recent startLocationService call.
     */
    override fun onLocationChange(locationData: LocationData) {
        handleLocation(locationData, accuracyThreshold)
    }

    fun handleLocation(
        locationDataFromGPS: LocationData,
        precisionInMeters: Float
    ) {
        if (isAccurateEnough(locationDataFromGPS, precisionInMeters)) {
            // Stopping first keeps later fixes from starting a second upload for the same fetch.
            stopLocationUpdates()
            uploadLocation(locationDataFromGPS, isForced = false)
        }
    }

    /**
     * Fetch errors are dropped; the fetch then ends only when a running timer finishes.
     */
    override fun onLocationFetchException(exception: Exception) =
        Unit

    fun stopLocationUpdates() {
        stopLocationService()
        cancelTimer()
    }

    fun startLocationService(
        callback: LocationCallback,
        accuracyInMeters: Float
    ) {
        // Resets any Success, Error or Stopped left from an earlier fetch before new fixes can
        // arrive.
        setUploadState(UploadState.Idle)
        accuracyThreshold = accuracyInMeters
        locationService.startUpdates(callback)
    }

    fun stopLocationService() {
        locationService.stopUpdates()
    }

    fun createTimer(
        timeoutMS: Long,
        intervalMs: Long,
        callback: TimerCallback
    ): CountdownTimer = CountdownTimerImpl(timeoutMS, intervalMs, callback)

    /**
     * Both timeout and interval come from the LocationRequest and are converted with toMillis;
     * this view model receives the tick and finish callbacks.
     */
    fun startTimer(timerMetadata: LocationRequest) {
        timer = createTimer(
            timeoutMS = LocationPermissionHelper.toMillis(timerMetadata.timeout),
            intervalMs = LocationPermissionHelper.toMillis(timerMetadata.interval),
            callback = this
        ).apply {
            start()
        }
    }

    /**
     * Clearing the reference makes a second cancel, for example from both a good fix and the
     * timeout path, do nothing.
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun uploadData(locationData: LocationData, isForced: Boolean) {
        uploadLocation(locationData, isForced)
    }

    /**
     * isForced is passed through to the repository unchanged; Uploading is set before the
     * coroutine starts, so observers see it at once.
     */
    fun uploadLocation(locationData: LocationData, isForced: Boolean) {
        setUploadState(UploadState.Uploading)

        viewModelScope.launch(dispatcher.io()) {
            val payload = LocationRequestMapper.toRequestBody(locationData)
            val result = locationUploadRepository.uploadLocation(payload, isForced)

            // A null error means the upload succeeded; the enabled flag in LocationState follows
            // the result, true on success and false on any error.
            val error = result.error
            val uiState = if (error == null) {
                setLocationEnabled(true)
                UploadState.Success
            } else {
                setLocationEnabled(false)
                UploadState.Error(error)
            }

            // Runs on the IO dispatcher; MutableStateFlow accepts updates from any thread.
            setUploadState(uiState)
        }
    }

    fun setUploadState(state: UploadState) {
        LocationPermissionHelper.setValueIfChanged(uploadState, state)
    }

    fun setPermissionState(newState: PermissionState) {
        LocationPermissionHelper.setValueIfChanged(permissionState, newState)
    }

    /**
     * Idle before or between fetches, Uploading while a request runs, Success or Error with its
     * cause after it, and Stopped when the timer ended without a good fix.
     */
    sealed class UploadState {
        object Idle : UploadState()
        object Uploading : UploadState()
        object Success : UploadState()
        object Stopped : UploadState()
        data class Error(val error: VerificationError) : UploadState()
    }

    /**
     * Undetermined until setPermissionState is called; the other states may carry the permission
     * name.
     */
    sealed class PermissionState {
        object Undetermined : PermissionState()
        data class Granted(val permission: String? = null) : PermissionState()
        data class Denied(val permission: String? = null) : PermissionState()
        data class NeverAskAgain(val permission: String? = null) : PermissionState()
    }
}
