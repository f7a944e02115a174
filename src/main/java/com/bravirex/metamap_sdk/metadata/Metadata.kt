package com.bravirex.metamap_sdk.metadata

import android.os.Parcel
import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.prefetch.Config

/**
 * What the host hands in with a verification: the SDK's [config] and its own data as a JSON
 * object string, sent along with the verification.
 */
data class Metadata(
    val config: Config? = null,
    val dataJson: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(config, flags)
        parcel.writeString(dataJson)
    }

    companion object CREATOR : Parcelable.Creator<Metadata> {
        override fun createFromParcel(parcel: Parcel) =
            Metadata(parcel.readParcelable(Config::class.java.classLoader), parcel.readString())

        override fun newArray(size: Int): Array<Metadata?> = arrayOfNulls(size)
    }
}
