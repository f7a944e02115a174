/*
 * Pairs each document kind with the string id used to look it up and a string resource for its
 * title.
 */
package com.bravirex.sdk_components.common.models.clean

import androidx.annotation.StringRes
import com.bravirex.metamap_sdk.StringResourceIds

enum class PorType(
    val id: String,
    @StringRes val titleRes: Int
) {

    UTILITY_BILL("utilityBill", StringResourceIds.metamap_label_utility_bill),
    BANK_STATEMENT("bankStatement", StringResourceIds.metamap_label_bank_statement);

    companion object {

        /**
         * An unknown id, a case difference or null all return null.
         */
        fun fromId(id: String?): PorType? {
            // Scans both entries in declaration order and returns the first whose id is equal.
            return values().find { it.id == id }
        }

    }
}
