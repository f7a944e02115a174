/*
 * Lists the US states plus the District of Columbia, each as a two-letter postal code with its
 * display title, and maps titles back to codes.
 */
package com.bravirex.sdk_components.feature_data.document.domain.model

/**
 * The constant's name is the code that the lookups return.
 */
enum class State(val title: String) {
    AL("Alabama"), AK("Alaska"), AZ("Arizona"), AR("Arkansas"), CA("California"),
    CO("Colorado"), CT("Connecticut"), DE("Delaware"), DC("District of Columbia"), FL("Florida"),
    GA("Georgia"), HI("Hawaii"), ID("Idaho"), IL("Illinois"), IN("Indiana"),
    IA("Iowa"), KS("Kansas"), KY("Kentucky"), LA("Louisiana"), ME("Maine"),
    MD("Maryland"), MA("Massachusetts"), MI("Michigan"), MN("Minnesota"), MS("Mississippi"),
    MO("Missouri"), MT("Montana"), NE("Nebraska"), NV("Nevada"), NH("New Hampshire"),
    NJ("New Jersey"), NM("New Mexico"), NY("New York"), NC("North Carolina"), ND("North Dakota"),
    OH("Ohio"), OK("Oklahoma"), OR("Oregon"), PA("Pennsylvania"), RI("Rhode Island"),
    SC("South Carolina"), SD("South Dakota"), TN("Tennessee"), TX("Texas"), UT("Utah"),
    VT("Vermont"), VA("Virginia"), WA("Washington"), WV("West Virginia"), WI("Wisconsin"),
    WY("Wyoming");

    companion object {
        /**
         * Maps a display title back to its two-letter code, e.g. "Texas" gives "TX"; matching is
         * exact, and a null or unknown title gives null.
         */
        fun codeFromTitle(title: String?): String? = values().firstOrNull { it.title == title }?.name

        /**
         * Does the same lookup as codeFromTitle, so the argument is a title, not an enum name:
         * fromName("TX") gives null while fromName("Texas") gives "TX".
         */
        fun fromName(name: String?): String? = codeFromTitle(name)
    }
}
