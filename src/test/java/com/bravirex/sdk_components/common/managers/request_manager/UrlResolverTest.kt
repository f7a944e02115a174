/*
 * Checks that UrlResolver reads the env from the holder's metadata Config and returns its four
 * host strings as a UrlsHolder, with a separate set for each of the default, staging and qa
 * environments. Without metadata, resolve throws IllegalArgumentException.
 */
package com.bravirex.sdk_components.common.managers.request_manager

import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver.UrlsHolder
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import org.junit.Assert.assertEquals
import org.junit.Test

class UrlResolverTest {

    /**
     * Uses a fresh holder per call, so each resolve sees only the metadata given here; null leaves
     * the holder with none.
     */
    private fun resolverFor(metadata: Metadata?) =
        UrlResolver(PrefetchDataHolder().apply { setMetadata(metadata) })

    @Test
    fun `each environment of the host's config has its own hosts`() {
        // A Config without env gives the production set.
        assertEquals(
            UrlsHolder("api.idcheck.example", "media.idcheck.example", "product.idcheck.example", "product-frontend-builds.idplatform.example/builds"),
            resolverFor(Metadata(Config())).resolve()
        )
        assertEquals(
            UrlsHolder("api.stage.idcheck.example", "media.stage.idcheck.example", "product.staging.idcheck.example", "product-frontend-builds-staging.idplatform.example/stage-builds"),
            resolverFor(Metadata(Config(env = "staging"))).resolve()
        )
        assertEquals(
            UrlsHolder("api.qa.idcheck-dev.example", "media.qa.idcheck-dev.example", "product.qa.idcheck-dev.example", "product-frontend-builds.qa.idcheck-dev.example/builds"),
            resolverFor(Metadata(Config(env = "qa"))).resolve()
        )
    }

    @Test(expected = IllegalArgumentException::class)
    fun `without a config there is no environment to resolve`() {
        resolverFor(null).resolve()
    }
}
