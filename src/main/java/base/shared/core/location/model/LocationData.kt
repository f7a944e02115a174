package base.shared.core.location.model

import android.location.Location

/**
 * One location report for the backend. A report made without a fix (skipped or timed out) carries
 * only the device and the time.
 */
data class LocationData(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val accuracy: Float? = null,
    val model: String,
    val androidVersion: String,
    val lastKnowTimestamp: Long
)

/**
 * A fix without accuracy gives a null accuracy.
 */
fun toLocationData(location: Location, model: String, androidVersion: String, lastKnowTimestamp: Long) =
    LocationData(
        latitude = location.latitude,
        longitude = location.longitude,
        accuracy = if (location.hasAccuracy()) location.accuracy else null,
        model = model,
        androidVersion = androidVersion,
        lastKnowTimestamp = lastKnowTimestamp
    )
