package app.logging

/**
 * Where Log2 sends its messages.
 */
interface Logger2 {
    fun info(info: String)
    fun error(error: String)
}
