/*
 * Bundles everything BaseErrorFragment needs for one screen and passes it through a fragment's
 * arguments Bundle as a Parcelable. writeToParcel and createFromParcel must keep the same field
 * order. analytics is written inline at its position and read back there through its own CREATOR.
 * verificationError travels as its enum name and is restored with valueOf.
 */
package com.bravirex.sdk_components.featue_common.ui.error

import android.os.Parcel
import android.os.Parcelable
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError

data class ErrorScreenInputData(
    val drawableResource: Int = DrawableIds.metamap_ic_error_other,
    val heading: String,
    val subHeading: String?,
    val primaryButtonName: String,
    val analytics: ErrorScreenAnalyticsData,
    val mediaVerificationId: String = "",
    val verificationError: MediaVerificationError = MediaVerificationError.OTHER,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(drawableResource)
        out.writeString(heading)
        out.writeString(subHeading)
        out.writeString(primaryButtonName)
        // Written inline with no type header, so reading must call
        // ErrorScreenAnalyticsData.CREATOR directly at this exact position instead of
        // readParcelable.
        analytics.writeToParcel(out, flags)
        out.writeString(mediaVerificationId)
        // Stored by name; valueOf throws IllegalArgumentException if the name read back matches no
        // MediaVerificationError constant.
        out.writeString(verificationError.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorScreenInputData> {
        override fun createFromParcel(parcel: Parcel): ErrorScreenInputData {
            return ErrorScreenInputData(
                drawableResource = parcel.readInt(),
                heading = parcel.readString()!!,
                subHeading = parcel.readString(),
                primaryButtonName = parcel.readString()!!,
                analytics = ErrorScreenAnalyticsData.CREATOR.createFromParcel(parcel),
                mediaVerificationId = parcel.readString()!!,
                verificationError = MediaVerificationError.valueOf(
                    parcel.readString()!!
                ),
            )
        }

        override fun newArray(size: Int): Array<ErrorScreenInputData?> {
            return arrayOfNulls(size)
        }
    }
}
