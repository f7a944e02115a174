/*
 * Parcels a document to sign as two strings, id first and then url.
 */
package com.bravirex.sdk_components.common.models.clean.verification

import android.os.Parcel
import android.os.Parcelable

/**
 * A PDF the user signs: its id and where to download it.
 */
data class DocToSign(val id: String, val url: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; both must be non-null, since
     * !! throws on a null.
     */
    companion object CREATOR : Parcelable.Creator<DocToSign> {
        override fun createFromParcel(parcel: Parcel) = DocToSign(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<DocToSign?> = arrayOfNulls(size)
    }
}
