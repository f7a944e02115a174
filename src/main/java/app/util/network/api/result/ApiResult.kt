package app.util.network.api.result

/**
 * Outcome of one HTTP call: the decoded body, or the kind of failure with the server's message.
 */
sealed class ApiResult<out T> {

    data class Success<out T>(val body: T) : ApiResult<T>() {
        val value: T get() = body
    }

    data class Failure(val errorKind: ErrorKind, val errorMessage: String? = null) : ApiResult<Nothing>() {
        val error: ErrorKind get() = errorKind
    }

    companion object {
        @Suppress("FunctionName")
        fun Error(kind: ErrorKind, message: String? = null): ApiResult<Nothing> = Failure(kind, message)
    }
}
