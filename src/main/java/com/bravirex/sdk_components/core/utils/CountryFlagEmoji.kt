/*
 * Turns a two-letter region code into its flag emoji by mapping each letter onto the regional
 * indicator symbols. For example, "de" gives 'D' − 'A' = 3, so the first symbol is 0x1F1E9. Any
 * other input is returned unchanged.
 */
package com.bravirex.sdk_components.core.utils

fun String.toFlagEmoji(): String {
    if (length != 2) return this // Return original if not ISO code
    val base = 0x1F1E6
    val firstLetter = Character.codePointAt(uppercase(), 0) - 'A'.code + base
    val secondLetter = Character.codePointAt(uppercase(), 1) - 'A'.code + base
    // Both code points are computed first, but they are used only when both characters are
    // letters. Otherwise the original string comes back.
    return if (uppercase()[0].isLetter() && uppercase()[1].isLetter()) {
        String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
    } else {
        this
    }
}
