/*
 * Holds the location step's settings and parcels them as four primitives, with booleans written as
 * ints: 1 for true, 0 for false. The getters only give other names to the same three fields.
 */
package com.bravirex.sdk_components.common.models.clean.verification

import android.os.Parcel
import android.os.Parcelable

/**
 * Settings of the location step: the accuracy it needs in meters and how long it waits for a fix,
 * in seconds. A required step can't be skipped.
 */
data class LocationIntelligenceFlowData(
    val isFirstTime: Boolean = true,
    val precisionInMeters: Float,
    val locationRequest: Int,
    val isRequired: Boolean = true
) : Parcelable {

    /**
     * Each alias below returns precisionInMeters, locationRequest or isRequired unchanged, so
     * changing a constructor field changes every alias of it.
     */
    val accuracyThreshold: Float get() = precisionInMeters
    val requiredAccuracyMeters: Float get() = precisionInMeters
    val timeInterval: Int get() = locationRequest
    val maxTimeWaitSeconds: Int get() = locationRequest
    val isSkipRestricted: Boolean get() = isRequired
    val accuracy: Float get() = precisionInMeters
    val timeout: Int get() = locationRequest

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isFirstTime) 1 else 0)
        parcel.writeFloat(precisionInMeters)
        parcel.writeInt(locationRequest)
        parcel.writeInt(if (isRequired) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LocationIntelligenceFlowData> {
        /**
         * Reads the values in write order: first-time flag, precision, request, required flag. Any
         * nonzero int reads as true.
         */
        override fun createFromParcel(parcel: Parcel) = LocationIntelligenceFlowData(
            parcel.readInt() != 0, parcel.readFloat(), parcel.readInt(), parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<LocationIntelligenceFlowData?> = arrayOfNulls(size)
    }
}
