package com.obtafen.mati_sdk.models

import android.os.Parcel
import android.os.Parcelable

data class ProofOfResidency(
    val porType: PorType? = null,
    override val country: Country,
    override val region: String? = null
) : Document {
    override val type: DocumentType
        get() = DocumentType.PROOF_OF_RESIDENCY

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order createFromParcel reads them: presence flag, porType name,
     * country, region.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null porType writes only the 0 flag and no name, so the reader must check the flag
        // before reading a string.
        if (porType != null) {
            parcel.writeInt(1)
            parcel.writeString(porType.name)
        } else {
            parcel.writeInt(0)
        }
        country.writeToParcel(parcel, 0)
        parcel.writeString(region)
    }

    class Creator : Parcelable.Creator<ProofOfResidency> {
        override fun createFromParcel(parcel: Parcel): ProofOfResidency {
            // Kotlin evaluates arguments left to right, so the reads follow the write order; a
            // non-zero flag means an enum name follows.
            return ProofOfResidency(
                if (parcel.readInt() != 0) PorType.valueOf(parcel.readString()!!) else null,
                Country.CREATOR.createFromParcel(parcel),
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
