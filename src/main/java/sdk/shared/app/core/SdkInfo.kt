package sdk.shared.app.core

/**
 * The SDK's own facts, sent along with its requests.
 */
object SdkInfo {
    private const val VERSION = "1.0.0"

    fun version(): String = VERSION
}
