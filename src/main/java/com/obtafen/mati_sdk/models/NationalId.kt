package com.obtafen.mati_sdk.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * getType always returns NATIONAL_ID, whatever the country or region.
 */
@Parcelize
data class NationalId(
    override val country: Country,
    override val region: String? = null
) :
    Document, Parcelable {

    override fun getType(): DocumentType {
        return DocumentType.NATIONAL_ID
    }
}
