/*
 * Classifies a failed HTTP call: failures from a status code keep that code, while connection,
 * timeout and unknown failures are single objects. The companion's properties and fromStatusCode
 * are aliases that return the same objects and results; note that RequestTimeout gives
 * NetworkTimeoutFailure.
 */
package app.util.network.api.result

/**
 * Why an HTTP call failed. Status codes of 500 and above are server failures, any other code a
 * client failure.
 */
sealed class ErrorKind {
    data class ServerFailure(val code: Int) : ErrorKind()
    data class ClientFailure(val code: Int) : ErrorKind()
    object NoConnectionFailure : ErrorKind()
    object NetworkTimeoutFailure : ErrorKind()
    object ConnectTimeoutFailure : ErrorKind()
    object SocketTimeoutFailure : ErrorKind()
    object UnknownFailure : ErrorKind()

    companion object {
        val NoConnection: ErrorKind get() = NoConnectionFailure
        val RequestTimeout: ErrorKind get() = NetworkTimeoutFailure
        val ConnectTimeout: ErrorKind get() = ConnectTimeoutFailure
        val SocketTimeout: ErrorKind get() = SocketTimeoutFailure
        val Generic: ErrorKind get() = UnknownFailure

        /**
         * Example: 503 gives ServerFailure(503), while 404, or any code below 500 including zero
         * or a negative one, gives ClientFailure with that code.
         */
        fun fromCode(statusCode: Int): ErrorKind =
            if (statusCode >= 500) ServerFailure(statusCode) else ClientFailure(statusCode)

        fun fromStatusCode(statusCode: Int): ErrorKind = fromCode(statusCode)
    }
}
