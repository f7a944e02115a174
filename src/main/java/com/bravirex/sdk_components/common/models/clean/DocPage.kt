/*
 * Pairs a document with one page number and optional content, and carries that pair through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order: document,
 * page number, content.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcel
import android.os.Parcelable

data class DocPage<out T : Document>(val document: T, val pageNumber: Int, val content: String? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DocPage<Document>> {
        /**
         * A null document read from the parcel fails on the !! assertion, while content may come
         * back null.
         */
        override fun createFromParcel(parcel: Parcel) =
            DocPage(
                parcel.readParcelable<Document>(DocPage::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<DocPage<Document>?> = arrayOfNulls(size)

        private const val FRONT_SIDE_PAGE = 1
    }

    fun document(): T = document

    /**
     * Page 1 is the front; any other number, such as 2, counts as not the front.
     */
    fun isFront(): Boolean = pageNumber == FRONT_SIDE_PAGE

    /**
     * Only driving licences and national ids have a back; passports, proofs of residence and
     * custom documents have one side.
     */
    fun isTwoSided(): Boolean = document is DrivingLicense || document is NationalId


    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(document, flags)
        parcel.writeInt(pageNumber)
        parcel.writeString(content)
    }


}
