package com.obtafen.mati_sdk.models

import androidx.annotation.StringRes
import com.obtafen.mati_sdk.R

enum class PorType(
    val id: String,
    @StringRes val titleRes: Int
) {

    UTILITY_BILL("utilityBill", R.string.label_utility_bill),
    BANK_STATEMENT("bankStatement", R.string.label_bank_statement);

    companion object {

        /**
         * An unknown id, a case difference or null all return null.
         */
        fun fromId(id: String?): PorType? {
            return values().find { it.id == id }
        }

    }
}
