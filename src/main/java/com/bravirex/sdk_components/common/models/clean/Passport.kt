/*
 * Presents a passport through the Document interface and carries its country and then its region
 * across Android parcels, in the same order on write and read.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

/**
 * getId always returns "passport", whatever the country or region.
 */
data class Passport(
    private var country: Country?,
    val region: String? = null
) :
    Document, Parcelable {

    /**
     * Always starts null and is not parceled, so a name set through setName is lost when the
     * object is rebuilt from a parcel; equals and hashCode ignore it as well.
     */
    private var name: String? = null

    override fun getId() = "passport"
    override fun getName() = name
    override fun setName(name: String?) { this.name = name }
    override fun getNumber() = region
    override fun getCountry() = country
    override fun setCountry(country: Country?) { this.country = country }
    override fun getIssuer(): String? = null
    override fun getMetadata(): Map<String, String> = emptyMap()
    /**
     * A passport with no country is invalid even when a region is set.
     */
    override fun isValid() = country != null
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(country, flags)
        parcel.writeString(region)
    }

    companion object CREATOR : Parcelable.Creator<Passport> {
        override fun createFromParcel(parcel: Parcel) =
            Passport(parcel.readParcelable(Country::class.java.classLoader), parcel.readString())

        override fun newArray(size: Int): Array<Passport?> = arrayOfNulls(size)
    }
}
