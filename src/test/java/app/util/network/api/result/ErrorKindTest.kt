/*
 * Checks how HTTP codes become ErrorKind values, that the short names equal the failure kinds, and
 * what code a failure carries into MediaVerificationError.
 */
package app.util.network.api.result

import app.mapper.toMediaVerificationError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ErrorKindTest {

    @Test
    fun `a status code of 500 and above is a server failure, any other a client failure`() {
        // The split is at 500: 499 is still a client failure.
        assertEquals(
            listOf(ErrorKind.ClientFailure(404), ErrorKind.ClientFailure(499), ErrorKind.ServerFailure(500), ErrorKind.ServerFailure(503)),
            listOf(404, 499, 500, 503).map { ErrorKind.fromCode(it) }
        )
    }

    @Test
    fun `the short names are the failure kinds the error mapping knows`() {
        assertEquals(
            listOf(
                ErrorKind.NoConnectionFailure, ErrorKind.NetworkTimeoutFailure, ErrorKind.ConnectTimeoutFailure,
                ErrorKind.SocketTimeoutFailure, ErrorKind.UnknownFailure
            ),
            listOf(ErrorKind.NoConnection, ErrorKind.RequestTimeout, ErrorKind.ConnectTimeout, ErrorKind.SocketTimeout, ErrorKind.Generic)
        )
        // ApiResult.Error with Generic equals ApiResult.Failure with UnknownFailure, so both
        // spellings compare equal.
        assertEquals(ApiResult.Failure(ErrorKind.UnknownFailure, "x"), ApiResult.Error(ErrorKind.Generic, "x"))
    }

    @Test
    fun `a failure with no code shows none, also after a client failure showed its code`() {
        // Run in this order, the second line shows that the 404 does not carry over to a failure
        // without a code.
        assertEquals(404, ErrorKind.ClientFailure(404).toMediaVerificationError().codeOverride)
        assertNull(ErrorKind.UnknownFailure.toMediaVerificationError().codeOverride)
    }
}
