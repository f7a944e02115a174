/*
 * Packs a client id, tokens, verification id, optional metadata and config, and voice text into
 * one Parcelable. writeToParcel writes AccessData, Metadata and Config inline by calling their own
 * writeToParcel on the same parcel, with no length or type marker. createFromParcel must therefore
 * call each nested CREATOR at exactly that position to stay aligned. Each optional nested object
 * sits behind a presence flag.
 */
package com.obtafen.mati_sdk.ui.data_prefetch.model

import android.os.Parcel
import android.os.Parcelable
import com.obtafen.mati_sdk.Metadata

data class PrefetchedData(
    val clientId: String,
    val accessData: AccessData,
    val verificationId: String,
    val metadata: Metadata?,
    val config: Config?,
    val voiceDataTxt: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        accessData.writeToParcel(parcel, 0)
        parcel.writeString(verificationId)

        // Nullable values are preceded by a presence flag: 1 when set, 0 when null
        metadata?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        config?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        // writeString encodes null by itself, so this nullable field needs no presence flag.
        parcel.writeString(voiceDataTxt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrefetchedData> {
        override fun createFromParcel(parcel: Parcel): PrefetchedData {
            // Reads fields in write order; a nonzero flag means a nested object follows, and a
            // null id string throws via the non-null assertion.
            return PrefetchedData(
                parcel.readString()!!,
                AccessData.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    Metadata.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    Config.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PrefetchedData?> {
            return arrayOfNulls(size)
        }
    }
}
