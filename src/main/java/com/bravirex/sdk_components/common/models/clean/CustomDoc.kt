package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

/**
 * A document type the flow defines itself; its id is the flow's id for it.
 */
data class CustomDoc(
    private val id: String,
    private var name: String? = null,
    private var country: Country? = null
) : Document {

    override fun getId() = id
    override fun getName() = name
    override fun setName(name: String?) { this.name = name }
    override fun getNumber(): String? = null
    override fun getCountry() = country
    override fun setCountry(country: Country?) { this.country = country }
    override fun getIssuer(): String? = null
    override fun getMetadata(): Map<String, String> = emptyMap()
    override fun isValid() = true
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(country, flags)
    }

    companion object CREATOR : Parcelable.Creator<CustomDoc> {
        override fun createFromParcel(parcel: Parcel) =
            CustomDoc(parcel.readString()!!, parcel.readString(), parcel.readParcelable(Country::class.java.classLoader))

        override fun newArray(size: Int): Array<CustomDoc?> = arrayOfNulls(size)
    }
}
