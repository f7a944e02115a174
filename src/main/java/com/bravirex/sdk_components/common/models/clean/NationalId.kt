/*
 * Presents a national ID through the Document interface and carries it across Android parcels,
 * where writeToParcel and CREATOR.createFromParcel must handle the six constructor fields in the
 * same order. The name starts as subtypeName and can be replaced with setName. Because the name is
 * not parceled, a rebuilt copy starts from subtypeName again.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

/**
 * getId always returns "national-id", whatever the country or subtype.
 */
data class NationalId(
    private var country: Country?,
    private var number: String? = null,
    val subtypeName: String? = null,
    val subtypeId: String? = null,
    val docMetadata: DocMetadata? = null,
    val expirationDate: String? = null
) :
    Document, Parcelable {

    /**
     * Declared in the class body, so the data class equals, hashCode and copy ignore it.
     */
    private var name: String? = subtypeName

    override fun getId() = "national-id"
    override fun getName() = name
    override fun setName(name: String?) { this.name = name }
    override fun getNumber() = number
    override fun updateRegion(region: String?) { number = region }
    override fun getCountry() = country
    override fun setCountry(country: Country?) { this.country = country }
    override fun getIssuer(): String? = null
    /**
     * Gives an empty map when no metadata was passed in.
     */
    override fun getMetadata(): Map<String, String> = docMetadata?.toMap().orEmpty()
    override fun isValid() = country != null
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(country, flags)
        parcel.writeString(number)
        parcel.writeString(subtypeName)
        parcel.writeString(subtypeId)
        // Metadata travels as its value string and is wrapped back into a DocMetadata on read; a
        // null string stays null.
        parcel.writeString(docMetadata?.value)
        parcel.writeString(expirationDate)
    }

    companion object CREATOR : Parcelable.Creator<NationalId> {
        override fun createFromParcel(parcel: Parcel) = NationalId(
            parcel.readParcelable(Country::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()?.let { DocMetadata(it) },
            parcel.readString()
        )

        override fun newArray(size: Int): Array<NationalId?> = arrayOfNulls(size)
    }
}
