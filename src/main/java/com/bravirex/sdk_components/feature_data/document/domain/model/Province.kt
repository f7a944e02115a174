/*
 * Lists Canadian provinces and territories with display titles and maps a title back to its
 * two-letter code.
 */
package com.bravirex.sdk_components.feature_data.document.domain.model

enum class Province(val title: String) {
    AB("Alberta"),
    BC("British Columbia"),
    MB("Manitoba"),
    NB("New Brunswick"),
    NL("Newfoundland and Labrador"),
    NS("Nova Scotia"),
    NT("Northwest Territories"),
    NU("Nunavut"),
    ON("Ontario"),
    PE("Prince Edward Island"),
    QC("Québec"),
    SK("Saskatchewan"),
    YT("Yukon");

    companion object {
        /**
         * Needs an exact, case-sensitive title match, so "Ontario" gives "ON" and null or unknown
         * titles give null.
         */
        fun codeFromTitle(pId: String?): String? {
            val list = values()
            for (item in list) {
                if (item.title == pId)
                    return item.name
            }
            return null
        }

        /**
         * Also expects a title, so "ON" returns null.
         */
        fun fromName(name: String?): String? = codeFromTitle(name)
    }
}
