/*
 * Parcels the agreement as two strings, agreementId first and then the optional text.
 */
package com.bravirex.sdk_components.common.models.clean.videokyc

import android.os.Parcel
import android.os.Parcelable

/**
 * The agreement the user reads aloud in the video-agreement step.
 */
data class VideoKycFlowData(val agreementId: String, val text: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementId)
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<VideoKycFlowData> {
        /**
         * Reads in write order; the id must be non-null, since !! throws on a null, while text may
         * stay null.
         */
        override fun createFromParcel(parcel: Parcel) = VideoKycFlowData(parcel.readString()!!, parcel.readString())
        override fun newArray(size: Int): Array<VideoKycFlowData?> = arrayOfNulls(size)
    }
}
