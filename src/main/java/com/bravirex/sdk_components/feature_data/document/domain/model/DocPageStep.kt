/*
 * Carries one document page between screens as a Parcelable and exposes several read-only aliases
 * over its four stored values. The order in writeToParcel must match the read order in CREATOR, or
 * a restored step gets its fields swapped.
 */
package com.bravirex.sdk_components.feature_data.document.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document

/**
 * One page on its way through the document screens: the page, the document step it belongs to,
 * the image shown to the user and the file that is uploaded.
 */
data class DocPageStep<out T : Document>(
    val docPage: DocPage<T>,
    val documentGroup: Int,
    val previewPath: String,
    val processedPath: String
) : Parcelable {
    /**
     * stepIndex and index() both return documentGroup.
     */
    val stepIndex: Int get() = documentGroup
    val document: T get() = docPage.document
    val page: Int get() = docPage.pageNumber
    /**
     * imagePath, filePath and tempPath all return the same processed path.
     */
    val imagePath: String get() = processedPath
    val filePath: String get() = processedPath
    val tempPath: String get() = processedPath
    val previewImage: String get() = previewPath

    /**
     * The document type is the document's id.
     */
    fun docType(): String = document.id
    fun index(): Int = documentGroup
    fun page(): Int = page

    override fun describeContents() = 0

    /**
     * Writes the fields in constructor order: page, group, preview path, processed path.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(docPage, flags)
        parcel.writeInt(documentGroup)
        parcel.writeString(previewPath)
        parcel.writeString(processedPath)
    }

    /**
     * Restores every step as DocPageStep<Document>. The !! calls throw if the parcel holds a null
     * where a value is expected.
     */
    companion object CREATOR : Parcelable.Creator<DocPageStep<Document>> {
        override fun createFromParcel(parcel: Parcel) = DocPageStep(
            parcel.readParcelable<DocPage<Document>>(DocPageStep::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<DocPageStep<Document>?> = arrayOfNulls(size)
    }
}
