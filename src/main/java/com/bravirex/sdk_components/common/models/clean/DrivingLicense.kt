/*
 * A driving licence document that records a country and an optional region, and parcels only those
 * two values.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

data class DrivingLicense(
    private var country: Country?,
    var region: String? = null
) :
    Document {

    /**
     * name lives outside the constructor, so it is not written to the parcel, is null after
     * createFromParcel, and is left out of equals and hashCode.
     */
    private var name: String? = null

    companion object CREATOR : Parcelable.Creator<DrivingLicense> {
        override fun createFromParcel(parcel: Parcel) =
            DrivingLicense(parcel.readParcelable(Country::class.java.classLoader), parcel.readString())

        override fun newArray(size: Int): Array<DrivingLicense?> = arrayOfNulls(size)
    }

    override fun getId() = "driving-license"
    override fun getName() = name
    override fun setName(name: String?) { this.name = name }
    /**
     * The region doubles as the document number.
     */
    override fun getNumber() = region
    override fun updateRegion(region: String?) { this.region = region }
    override fun getCountry() = country
    override fun setCountry(country: Country?) { this.country = country }
    override fun getIssuer(): String? = null
    override fun getMetadata(): Map<String, String> = emptyMap()
    /**
     * Valid only once a country is set.
     */
    override fun isValid() = country != null

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(country, flags)
        parcel.writeString(region)
    }
}
