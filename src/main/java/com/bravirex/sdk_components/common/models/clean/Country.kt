package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

data class Country(
    val code: String, val name: String, val dialingCode: Int, val isSupported: Boolean,
    val regions: List<String> = emptyList(),
    val documentSubtypes: List<DocumentSubtype>? = null
) :
    Parcelable {

    val id: String get() = code
    val iso2Code: String get() = code
    val dialCode: String get() = "+$dialingCode"
    val diallingCode: String get() = dialingCode.toString()

    fun code() = code
    fun name() = name
    fun dialCode() = dialCode
    fun dialingCode() = dialingCode

    /** The country pickers list a country by its name. */
    override fun toString() = name

    companion object CREATOR : Parcelable.Creator<Country> {
        /**
         * Fields are read in the order writeToParcel writes them. The flag travels as an int, so
         * any nonzero value reads back as true, and each subtype as its name followed by its id.
         */
        override fun createFromParcel(parcel: Parcel) =
            Country(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.createStringArrayList().orEmpty(),
                parcel.createStringArrayList()?.chunked(2) { (name, id) -> DocumentSubtype(name, id) }
            )

        override fun newArray(size: Int): Array<Country?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeInt(dialingCode)
        parcel.writeInt(if (isSupported) 1 else 0)
        parcel.writeStringList(regions)
        parcel.writeStringList(documentSubtypes?.flatMap { listOf(it.name, it.id) })
    }
}
