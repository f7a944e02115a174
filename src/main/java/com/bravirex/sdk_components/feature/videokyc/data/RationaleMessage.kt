/*
 * Describes one rationale page: an image, a message, up to two buttons and an optional spannable
 * message. It parcels itself by hand, with the nested button data written inline.
 */
package com.bravirex.sdk_components.feature.videokyc.data

import android.os.Parcel
import android.os.Parcelable

data class RationaleMessage(
    val imageRes: Int,
    val message: Int,
    val rationaleFragmentPrimaryButtonData: RationaleFragmentButtonData? = null,
    val rationaleFragmentSecondaryButtonData: RationaleFragmentButtonData? = null,
    val spannableMessage: Int? = null
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each nullable field is
     * preceded by an Int flag, and a non-zero flag means its data follows.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt().takeIf { it != 0 }?.let { RationaleFragmentButtonData.CREATOR.createFromParcel(source) },
        source.readInt().takeIf { it != 0 }?.let { RationaleFragmentButtonData.CREATOR.createFromParcel(source) },
        if (source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(imageRes)
        dest.writeInt(message)
        // The nested button data is written inline rather than as a separate Parcelable, so the
        // reader calls that type's CREATOR directly on the same parcel.
        rationaleFragmentPrimaryButtonData?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        rationaleFragmentSecondaryButtonData?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        // Uses the same flag scheme as the buttons: a 1 followed by the value, or a 0 alone.
        spannableMessage?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RationaleMessage> = object : Parcelable.Creator<RationaleMessage> {
            override fun createFromParcel(source: Parcel): RationaleMessage =
                RationaleMessage(source)

            override fun newArray(size: Int): Array<RationaleMessage?> = arrayOfNulls(size)
        }
    }
}
