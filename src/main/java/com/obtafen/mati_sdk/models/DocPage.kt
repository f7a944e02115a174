package com.obtafen.mati_sdk.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The document is written with its class name and restored through this class loader. A missing
 * document fails on read.
 */
data class DocPage<out T : Document>(val document: T, val page: Int) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DocPage<Document>> {
        override fun createFromParcel(parcel: Parcel) =
            DocPage(
                parcel.readParcelable<Document>(DocPage::class.java.classLoader)!!,
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<DocPage<Document>?> = arrayOfNulls(size)

        private const val FRONT_SIDE_PAGE = 1
    }

    /**
     * Pages count from 1, so page 1 is the front.
     */
    val isFrontSide: Boolean
        get() = page == FRONT_SIDE_PAGE


    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(document, flags)
        parcel.writeInt(page)
    }


}
