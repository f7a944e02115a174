package com.bravirex.sdk_components.common.models.clean

enum class PorType(
    val id: String
) {

    UTILITY_BILL("utilityBill"),
    BANK_STATEMENT("bankStatement");

    companion object {

        /**
         * An unknown id, a case difference or null all return null.
         */
        fun fromId(id: String?): PorType? {
            return values().find { it.id == id }
        }

    }
}
