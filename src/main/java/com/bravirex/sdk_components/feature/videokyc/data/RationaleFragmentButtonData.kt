/*
 * Holds a button's label and optional left icon as Ints and writes them into a Parcel by hand so
 * they can be passed between components.
 */
package com.bravirex.sdk_components.feature.videokyc.data

import android.os.Parcel
import android.os.Parcelable

data class RationaleFragmentButtonData(
    val label: Int,
    val leftIcon: Int? = null,
) : Parcelable {
    /**
     * Kotlin evaluates the arguments left to right, matching the write order: the label, then a
     * presence flag, then the icon only when the flag is non-zero.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        if (source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(label)
        // A 1 or 0 flag is written before the icon, so a null icon stays distinct from any Int
        // value.
        leftIcon?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RationaleFragmentButtonData> = object : Parcelable.Creator<RationaleFragmentButtonData> {
            override fun createFromParcel(source: Parcel): RationaleFragmentButtonData =
                RationaleFragmentButtonData(source)

            override fun newArray(size: Int): Array<RationaleFragmentButtonData?> = arrayOfNulls(size)
        }
    }
}
