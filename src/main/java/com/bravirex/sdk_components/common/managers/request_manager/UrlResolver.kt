/*
 * Maps the environment in the prefetched config to the set of hosts the SDK calls. Hosts carry no
 * scheme because ApiRequestManager forces HTTPS itself, and the prs entry also carries a path. A
 * missing config or an unlisted environment throws. ApiRequestManager reads the result once
 * through its lazy properties.
 */
package com.bravirex.sdk_components.common.managers.request_manager

import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder

class UrlResolver(
    private val prefetchDataHolder: PrefetchDataHolder,
) {

    fun resolve(): UrlsHolder {
        // A null config makes env null, which falls through to the else branch and throws.
        return when (val env = prefetchDataHolder.config?.environment()) {
            is Environment.Production -> UrlsHolder(
                baseUrl = "api.idcheck.example",
                uploadUrl = "media.idcheck.example",
                webVerificationBaseUrl = "product.idcheck.example",
                prsBaseUrl = "product-frontend-builds.idplatform.example/builds"
            )
            is Environment.Staging -> UrlsHolder(
                baseUrl = "api.stage.idcheck.example",
                uploadUrl = "media.stage.idcheck.example",
                webVerificationBaseUrl = "product.staging.idcheck.example",
                prsBaseUrl = "product-frontend-builds-staging.idplatform.example/stage-builds"
            )
            is Environment.Devel -> {
                // The environment name becomes a host label, so a name of qa gives
                // api.qa.idcheck-dev.example and media.qa.idcheck-dev.example.
                val environment = env.name
                UrlsHolder(
                    baseUrl = "api.${environment}.idcheck-dev.example",
                    uploadUrl = "media.${environment}.idcheck-dev.example",
                    webVerificationBaseUrl = "product.${environment}.idcheck-dev.example",
                    prsBaseUrl = "product-frontend-builds.${environment}.idcheck-dev.example/builds"
                )
            }
            else -> throw IllegalArgumentException("Unhandled environment")
        }
    }

    /**
     * The four hosts of one environment, each without a scheme; only prsBaseUrl includes a path,
     * such as /builds.
     */
    data class UrlsHolder(
        val baseUrl: String,
        val uploadUrl: String,
        val webVerificationBaseUrl: String,
        val prsBaseUrl: String
    )

}
