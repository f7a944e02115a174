/*
 * Holds a proof-of-residency document and carries it across Android parcels. The region serves as
 * the document number, and the document counts as valid only once a porType is set. writeToParcel
 * and Creator.createFromParcel must handle the same fields in the same order: a presence flag with
 * the porType name, then country, then region.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

data class ProofOfResidency(
    val porType: PorType? = null,
    private var country: Country? = null,
    val region: String? = null
) : Document {

    private var name: String? = null

    override fun getId() = "proof-of-residency"
    override fun getName() = name
    override fun setName(name: String?) { this.name = name }
    override fun getNumber() = region
    override fun getCountry() = country
    override fun setCountry(country: Country?) { this.country = country }
    override fun getIssuer(): String? = null
    override fun getMetadata(): Map<String, String> = emptyMap()
    override fun isValid() = porType != null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (porType != null) {
            // The 1/0 flag tells the reader whether a type name follows, and a null type writes
            // only the 0.
            parcel.writeInt(1)
            parcel.writeString(porType.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(country, flags)
        parcel.writeString(region)
    }

    class Creator : Parcelable.Creator<ProofOfResidency> {
        override fun createFromParcel(parcel: Parcel): ProofOfResidency {
            // Arguments are read in write order, and a flag of 0 skips reading a name, so porType
            // stays null.
            return ProofOfResidency(
                if (parcel.readInt() != 0) PorType.valueOf(parcel.readString()!!) else null,
                parcel.readParcelable(Country::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProofOfResidency?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProofOfResidency> = Creator()
    }
}
