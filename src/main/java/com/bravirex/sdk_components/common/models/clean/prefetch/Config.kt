package com.bravirex.sdk_components.common.models.clean.prefetch

import android.os.Parcel
import android.os.Parcelable
import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.common.models.clean.Language

data class Config(
    val env: String? = null,
    val sdkType: String? = null,
    val fixedLanguage: String? = null,
    val buttonColor: Int? = null,
    val buttonTextColor: Int? = null,
    val titleFont: String? = null,
    val bodyFont: String? = null,
    val debug: Boolean = false
) : Parcelable {

    val language: Language? get() = Language.fromCode(fixedLanguage)

    /**
     * No env is production, "staging" is staging, and any other env names a development host.
     */
    val environment: Environment
        get() = when (env) {
            null -> Environment.Production
            "staging" -> Environment.Staging
            else -> Environment.Devel(env)
        }

    fun environment(): Environment = environment

    fun buttonColor() = buttonColor
    fun buttonTextColor() = buttonTextColor

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString records null on its own, so only the Int fields below need an explicit
        // presence flag.
        parcel.writeString(env)
        parcel.writeString(sdkType)
        parcel.writeString(fixedLanguage)

        // Nullable values are preceded by a presence flag: 1 when set, 0 when null
        buttonColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        buttonTextColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(titleFont)
        parcel.writeString(bodyFont)
        parcel.writeInt(if (debug) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Config> {
        /**
         * The read order must match writeToParcel exactly: three strings, then a flag and a value
         * for each color, then the two fonts and the debug flag. Any nonzero flag counts as present.
         */
        override fun createFromParcel(parcel: Parcel): Config {
            return Config(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }
}
