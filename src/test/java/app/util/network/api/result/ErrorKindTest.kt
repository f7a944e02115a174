package app.util.network.api.result

import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorKindTest {

    @Test
    fun `a status code of 500 and above is a server failure, any other a client failure`() {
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
        assertEquals(ApiResult.Failure(ErrorKind.UnknownFailure, "x"), ApiResult.Error(ErrorKind.Generic, "x"))
    }
}
