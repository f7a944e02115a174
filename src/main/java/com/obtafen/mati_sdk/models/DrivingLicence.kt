package com.obtafen.mati_sdk.models

import android.os.Parcel
import android.os.Parcelable

data class DrivingLicence(
    override val country: Country,
    override val region: String? = null
) :
    Document {

    companion object CREATOR : Parcelable.Creator<DrivingLicence> {
        /**
         * Country fields are read inline, with no class header, so they must come before region,
         * as writeToParcel writes them.
         */
        override fun createFromParcel(parcel: Parcel) =
            DrivingLicence(country = Country.createFromParcel(parcel), region = parcel.readString())

        override fun newArray(size: Int): Array<DrivingLicence?> = arrayOfNulls(size)
    }

    override val type: DocumentType
        get() = DocumentType.DRIVING_LICENSE

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the fields directly pairs with Country.createFromParcel above. Using
        // writeParcelable here would break reading.
        country.writeToParcel(parcel, 0)
        parcel.writeString(region)
    }
}
