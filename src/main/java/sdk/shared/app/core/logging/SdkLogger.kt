package sdk.shared.app.core.logging

import app.logging.Log2

/**
 * Where the HTTP client's log lines go.
 */
object SdkLogger {
    fun log(message: String) = Log2.info(message)
}
