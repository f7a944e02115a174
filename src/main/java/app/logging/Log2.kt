/*
 * Sends internal info and error logs to a logger that discards them by default.
 */
package app.logging

object Log2 {

  private var logger: Logger2 = NoOpLogger()

  internal fun info(info: String) = logger.info(info)
  internal fun error(error: String) = logger.error(error)
}
