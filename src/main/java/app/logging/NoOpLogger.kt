/*
 * Logger2 implementation whose info and error calls do nothing.
 */
package app.logging

class NoOpLogger : Logger2 {
    override fun error(error: String) {}
    override fun info(info: String) {}

    companion object
}
