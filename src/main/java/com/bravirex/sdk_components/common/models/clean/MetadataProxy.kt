/*
 * Wraps a Metadata that may be null so it can be parcelled as one value; the Metadata is read back
 * with its own class loader.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable
import com.bravirex.metamap_sdk.metadata.Metadata

/**
 * Carries the host's metadata through the activity's arguments.
 */
data class MetadataProxy(val metadata: Metadata?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null metadata is written as null and is read back as null.
        parcel.writeParcelable(metadata, flags)
    }

    companion object CREATOR : Parcelable.Creator<MetadataProxy> {
        override fun createFromParcel(parcel: Parcel) =
            MetadataProxy(parcel.readParcelable(Metadata::class.java.classLoader))

        override fun newArray(size: Int): Array<MetadataProxy?> = arrayOfNulls(size)
    }
}
