package com.bravirex.sdk_components.feature_data.prefetch.data.repo

import android.graphics.Color
import app.mapper.ErrorMapper
import app.prefetch.consent.decodeIdToken
import app.prefetch.consent.toConsentData
import app.prefetch.state.PrefetchState
import app.util.network.api.result.ApiResult
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.InitializationApi
import kotlinx.serialization.json.Json

/**
 * Prefetches a verification for the host's client id and flow: the session's token, then the
 * verification it creates.
 */
internal class DataPrefetchRepo(
    private val initializationApi: InitializationApi,
    private val json: Json
) {

    suspend fun getPrefetchData(
        clientId: String?,
        flowId: String?,
        metadata: MetadataProxy?,
        config: Config?,
        configurationId: String?,
        encryptionConfigurationId: String?,
    ): PrefetchState {
        if (clientId.isNullOrEmpty()) return PrefetchState.Failure(MediaVerificationError.OTHER)
        val token = when (val result = initializationApi.getAccessToken(clientId, flowId)) {
            is ApiResult.Success -> result.body
            is ApiResult.Failure -> return PrefetchState.Failure(ErrorMapper.toMediaVerificationError(result.errorKind))
        }
        val verification = when (
            val result = initializationApi.createVerification(
                token.accessToken, flowId, metadata?.metadata, configurationId, encryptionConfigurationId
            )
        ) {
            is ApiResult.Success -> result.body
            is ApiResult.Failure -> return PrefetchState.Failure(ErrorMapper.toMediaVerificationError(result.errorKind))
        }
        val verificationId = verification.verificationId
            ?: return PrefetchState.Failure(MediaVerificationError.OTHER)
        val prefetchedData = PrefetchedData(
            verificationId = verificationId,
            identityId = verification.identityId,
            merchantId = runCatching { token.decodeIdToken(json).id }.getOrNull(),
            accessToken = token.accessToken,
            config = config,
            consents = verification.toConsentData().orEmpty(),
            headerColor = verification.verificationFlow?.style?.color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        )
        return PrefetchState.Success(prefetchedData, verificationId)
    }
}
