/*
 * Describes an identity document by its country, optional region and kind.
 */
package com.obtafen.mati_sdk.models

import android.os.Parcelable

interface Document : Parcelable {
    val region: String?
    val country: Country
    val type: DocumentType
}
