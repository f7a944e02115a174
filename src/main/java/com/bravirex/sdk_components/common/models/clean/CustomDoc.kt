/*
 * A flow-defined document type that travels between Android components as a Parcelable. Its name
 * and country can change after creation, and isValid always holds.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

/**
 * A document type the flow defines itself; its id is the flow's id for it.
 */
data class CustomDoc(
    private val id: String,
    private var name: String? = null,
    private var country: Country? = null,
    val hint: String = "",
    val images: List<String> = emptyList(),
    val isSkippable: Boolean = false,
    private val pdfOnly: Boolean = false
) : Document {

    fun isPdfOnly() = pdfOnly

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

    /**
     * Fields are written in constructor order, with the two booleans as the ints 1 or 0.
     * createFromParcel must read them in exactly this order, or values shift into the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(country, flags)
        parcel.writeString(hint)
        parcel.writeStringList(images)
        parcel.writeInt(if (isSkippable) 1 else 0)
        parcel.writeInt(if (pdfOnly) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CustomDoc> {
        /**
         * A null id in the parcel throws here, while a missing hint or image list is read back as
         * empty.
         */
        override fun createFromParcel(parcel: Parcel) =
            CustomDoc(
                parcel.readString()!!, parcel.readString(), parcel.readParcelable(Country::class.java.classLoader),
                parcel.readString().orEmpty(), parcel.createStringArrayList().orEmpty(), parcel.readInt() != 0, parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<CustomDoc?> = arrayOfNulls(size)
    }
}
