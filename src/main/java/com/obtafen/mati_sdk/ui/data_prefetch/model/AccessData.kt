/*
 * Flattens an access token and an ID token into an Android Parcel and rebuilds them, with
 * createFromParcel reading the two strings in the order writeToParcel writes them.
 */
package com.obtafen.mati_sdk.ui.data_prefetch.model

import android.os.Parcel
import android.os.Parcelable

data class AccessData(val accessToken: String, val idToken: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(idToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccessData> {
        override fun createFromParcel(parcel: Parcel): AccessData {
            // Both reads are asserted non-null, so a parcel holding null here throws a
            // NullPointerException.
            return AccessData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AccessData?> {
            return arrayOfNulls(size)
        }
    }
}
