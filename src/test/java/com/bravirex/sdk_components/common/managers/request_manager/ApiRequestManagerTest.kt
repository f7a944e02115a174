/*
 * Checks the HTTP client that ApiRequestManager builds from the prefetch holder, URL resolver and
 * device info. Each request is caught as it would be sent, and its URL and headers are inspected.
 * A relative path gets the API host over HTTPS with the SDK's app, reusage and bearer headers. An
 * absolute URL and the request's own Authorization header are kept.
 */
package com.bravirex.sdk_components.common.managers.request_manager

import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.core.utils.device_info.DeviceInfo
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiRequestManagerTest {

    /**
     * A default Config resolves to the production API host, and the prefetched token becomes the
     * bearer token the first test expects.
     */
    private val holder = PrefetchDataHolder().apply {
        setMetadata(Metadata(Config()))
        setPrefetchData(PrefetchedData("verification-1", null, null, "token-1", null))
    }
    private val client =
        ApiRequestManager(holder, UrlResolver(holder), DeviceInfo(RuntimeEnvironment.getApplication())).client

    /**
     * A private type, so the only exception thrown from the interceptor is this test's own abort,
     * which sent() swallows.
     */
    private class Stop : RuntimeException()

    /**
     * Last request seen by the interceptor; each call overwrites it.
     */
    private var request: HttpRequestData? = null

    init {
        // The request as it reaches the engine; it is stopped there, so nothing goes on the wire.
        client.plugin(HttpSend).intercept { builder ->
            request = builder.build()
            // By this point the request data already carries the host and headers the client adds,
            // so it is what would have gone out.
            throw Stop()
        }
    }

    private fun sent(block: HttpRequestBuilder.() -> Unit): HttpRequestData = runBlocking {
        // runCatching absorbs the Stop thrown from the interceptor; only the captured request
        // matters.
        runCatching { client.get(block) }
        // Fails the test if the interceptor was never reached.
        request!!
    }

    @Test
    fun `a request without a host of its own goes to the API host over HTTPS with the SDK's headers`() {
        val request = sent { url("verifications/verification-1/inputs/selfie-photo") }

        assertEquals("https://api.idcheck.example/verifications/verification-1/inputs/selfie-photo", request.url.toString())
        // Only the prefix is fixed; the value after ip= is not checked.
        assertTrue(request.headers["X-Mati-App"]!!.startsWith("platform=android; version=1.0.0; ip="))
        assertEquals("verification", request.headers["x-metamap-reusage"])
        assertEquals("Bearer token-1", request.headers[HttpHeaders.Authorization])
    }

    @Test
    fun `a host and an Authorization of the request's own are kept`() {
        val request = sent {
            url("http://127.0.0.1:8080/file")
            header(HttpHeaders.Authorization, "Basic client-1")
        }

        // An explicit host stays, and the default bearer header does not replace the request's own
        // Basic one.
        assertEquals("127.0.0.1", request.url.host)
        assertEquals("Basic client-1", request.headers[HttpHeaders.Authorization])
    }
}
