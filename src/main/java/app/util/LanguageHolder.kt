/*
 * Holds one process-wide, mutable language string, empty until something assigns it.
 */
package app.util

object LanguageHolder {
    var language: String = ""
}
