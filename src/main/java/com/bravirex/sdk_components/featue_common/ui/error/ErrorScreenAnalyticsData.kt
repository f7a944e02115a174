/*
 * Carries the two analytics names of an error screen and writes them to a Parcel by hand.
 * createFromParcel must read primaryButtonName and then errorScreenName, the same order
 * writeToParcel uses. ErrorScreenInputData embeds this layout inside its own parcel.
 */
package com.bravirex.sdk_components.featue_common.ui.error

import android.os.Parcel
import android.os.Parcelable

data class ErrorScreenAnalyticsData(
    val primaryButtonName: String,
    val errorScreenName: String,
): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(primaryButtonName)
        out.writeString(errorScreenName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorScreenAnalyticsData> {
        /**
         * The !! would throw on a null string, which writeToParcel never writes for these non-null
         * fields.
         */
        override fun createFromParcel(parcel: Parcel): ErrorScreenAnalyticsData {
            return ErrorScreenAnalyticsData(
                primaryButtonName = parcel.readString()!!,
                errorScreenName = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ErrorScreenAnalyticsData?> {
            return arrayOfNulls(size)
        }
    }
}
