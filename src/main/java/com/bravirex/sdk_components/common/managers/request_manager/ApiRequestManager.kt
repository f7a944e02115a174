/*
 * Builds the one Ktor HTTP client that the SDK's API calls go through, and exposes the hosts that
 * UrlResolver picks. Host names are resolved lazily on first use, so the environment in
 * PrefetchDataHolder only has to be set before the first request or URL read. Every request from
 * this client passes through the DefaultRequest block, which adds the app and reusage headers and
 * a bearer token when one is held, forces HTTPS and fills in the base host.
 */
package com.bravirex.sdk_components.common.managers.request_manager

import com.bravirex.sdk_components.core.utils.device_info.DeviceInfo
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.android.Android
import io.ktor.client.engine.android.AndroidEngineConfig
import io.ktor.client.engine.config
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.URLProtocol
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import sdk.shared.app.core.SdkInfo
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import sdk.shared.app.core.logging.SdkLogger

internal class ApiRequestManager(
    private val prefetchDataHolder: PrefetchDataHolder,
    private val urlManager: UrlResolver,
    private val appCommonInfo: DeviceInfo
) {
    /**
     * Resolved once and shared by the three host properties below; if resolve throws, lazy stores
     * no value, so the next read calls it again.
     */
    private val urls by lazy { urlManager.resolve() }
    private val baseUrl by lazy { urls.baseUrl }
    val webVerificationBaseUrl by lazy { urls.webVerificationBaseUrl }
    val prsBaseUrl by lazy { urls.prsBaseUrl }

    val client: HttpClient = HttpClient(createEngineFactory()) {
        // Non-2xx responses make the call throw instead of returning a response, so callers see
        // server failures as exceptions.
        expectSuccess = true

        // Each limit is 40000 ms (40 seconds), covering the whole request, the connection and
        // socket inactivity.
        install(HttpTimeout) {
            requestTimeoutMillis = 40000
            connectTimeoutMillis = 40000
            socketTimeoutMillis = 40000
        }
        install(UserAgent) {
            // Uses the platform's default HTTP agent string, or unknown when that system property
            // is absent.
            agent = System.getProperty("http.agent") ?: "unknown"
        }
        install(ContentNegotiation) {
            json(
                json = Json {
                    // Extra response fields are skipped and loosely formatted JSON is accepted, so
                    // response models need not list every server field.
                    ignoreUnknownKeys = true
                    isLenient = true
                }
            )
        }
        install(Logging) {
            logger = object : io.ktor.client.plugins.logging.Logger {
                override fun log(message: String) {
                    // Log lines go to SdkLogger rather than to Ktor's default logger.
                    SdkLogger.log(message)
                }
            }
            // Headers stay out of the log so the bearer token is not written there
            level = LogLevel.BODY
        }
        install(DefaultRequest) {
            // The value reads like platform=android; version=<SDK version>; ip=<device IP>, with
            // the IP joined to the pattern before formatting.
            header(
                "X-Mati-App",
                String.format(
                    "platform=android; version=%s; ip=" + appCommonInfo.ipAddress(),
                    SdkInfo.version()
                )
            )
            header("x-metamap-reusage", "verification")

            val authTokenHeaderName = HttpHeaders.Authorization
            val authToken = headers[authTokenHeaderName]
            // The bearer token is added only when the holder has one and this builder has no
            // Authorization value yet.
            if (prefetchDataHolder.hasAccessToken() && authToken == null) {
                val token = prefetchDataHolder.accessToken().value()
                header(authTokenHeaderName, "Bearer $token")
            }
            url {
                // Every request is sent over HTTPS, whatever scheme its URL had.
                protocol = URLProtocol.HTTPS
                // Requests without a host of their own go to the API base host
                if (host.isEmpty() || host == "localhost") host = baseUrl
            }
        }
    }

    private fun createEngineFactory(): HttpClientEngineFactory<AndroidEngineConfig> {
        // Android engine with its default settings.
        return Android.config {
        }
    }
}
