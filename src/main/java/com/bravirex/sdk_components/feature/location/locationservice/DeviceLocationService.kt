/*
 * Wraps the platform LocationManager as a LocationService. startUpdates picks the best enabled
 * coarse provider, registers this object as its listener and passes on any cached fix at once.
 * stopUpdates unregisters the listener and drops the manager and the callback. Each fix becomes
 * LocationData for the callback, and a missing or disabled provider is reported to the callback as
 * a LocationException.
 */
package com.bravirex.sdk_components.feature.location.locationservice

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import androidx.core.location.LocationListenerCompat
import base.shared.core.location.model.toLocationData
import com.bravirex.sdk_components.core.utils.LocationPermissionHelper
import java.lang.ref.WeakReference

internal class DeviceLocationService(
    private val context: Application
) : LocationService, LocationListenerCompat {

    private var locationManager: LocationManager? = null
    /**
     * Held weakly so the service does not keep the caller alive; once the callback is collected,
     * every delivery and error report is silently skipped.
     */
    private var callbackRef: WeakReference<LocationCallback>? = null

    override fun startUpdates(callback: LocationCallback) {
        requestLocation(callback)
    }

    override fun stopUpdates() {
        locationManager?.removeUpdates(this)
        clearReferences()
    }

    private fun clearReferences() {
        locationManager = null
        callbackRef?.clear()
    }

    @SuppressLint("MissingPermission")
    private fun requestLocation(callback: LocationCallback) {
        callbackRef = WeakReference(callback)
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        locationManager?.run {
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }

            // Passing true limits the choice to enabled providers; null means none fits, which is
            // reported as an error instead of registering.
            val provider = getBestProvider(criteria, true)

            if (provider != null) {
                // Asks for updates at most every 1000 ms or after 0.1 m of movement, whichever the
                // provider allows.
                requestLocationUpdates(provider, 1000L, 0.1f, this@DeviceLocationService)
                // A cached fix is delivered synchronously, before the first update, so the caller
                // may get a result right away and stop the updates. That fix can be old.
                val lastKnown = getLastKnownLocation(provider)
                lastKnown?.let(::onLocationChanged)
            } else {
                callbackRef?.get()?.onLocationFetchException(LocationException())
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        // The time of delivery is used, not the fix's own time, so a cached fix gets the current
        // time.
        val timestamp = System.currentTimeMillis()
        callbackRef?.get()?.let { callback ->
            val result = LocationPermissionHelper.run {
                toLocationData(location, getDeviceName(), getAndroidVersionName(), timestamp)
            }
            callback.onLocationChange(result)
        }
    }

    override fun onProviderDisabled(provider: String) {
        callbackRef?.get()?.onLocationFetchException(LocationException())
    }
}
