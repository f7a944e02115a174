package com.bravirex.sdk_components.core.data.prefetch

import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.reusage.ReusageData
import com.bravirex.sdk_components.common.models.clean.sdk_config.SdkConfig
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow

/**
 * The session's state for every screen: what the start fetched, the verification the socket
 * joined, and what the socket reported since. One instance per SDK run.
 */
class PrefetchDataHolder {

    private var verificationIdValue: String? = null
    private var identityIdValue: String? = null
    private var metadataValue: Metadata? = null
    private var prefetchedDataValue: PrefetchedData? = null
    private var sdkConfigValue: SdkConfig? = null
    private var verificationFlowValue: VerificationFlow? = null
    private var socketErrorValue: MediaVerificationError? = null
    private var currentScreenValue: String? = null

    /** The verification's id: the one the socket reported, else the one the start created. */
    val verificationId: String
        get() = checkNotNull(verificationIdValue ?: prefetchedDataValue?.verificationId) { "No verification yet" }

    /** The backend's endpoints name the verification id a session id. */
    val sessionId: String
        get() = verificationId

    val identityId: String?
        get() = identityIdValue ?: prefetchedDataValue?.identityId

    /** The host's configuration, handed in with its metadata. */
    val config: Config?
        get() = metadataValue?.config

    val prefetchData: PrefetchedData
        get() = checkNotNull(prefetchedDataValue) { "Nothing prefetched yet" }

    val sdkConfig: SdkConfig?
        get() = sdkConfigValue

    val verificationFlow: VerificationFlow
        get() = checkNotNull(verificationFlowValue) { "No verification flow yet" }

    /** The flow's appearance once the flow is in, else the defaults. */
    val appearanceData: AppearanceData
        get() = verificationFlowValue?.appearance ?: AppearanceData()

    var inputs: List<Input> = emptyList()

    var countries: List<Country>? = null

    var reusageData: ReusageData? = null

    fun isPrefetched(): Boolean = prefetchedDataValue != null

    fun hasAppearanceData(): Boolean = verificationFlowValue != null

    /** The session's token comes with the prefetched data. */
    fun hasAccessToken(): Boolean = prefetchedDataValue != null

    fun accessToken(): AccessToken = AccessToken(prefetchData.accessToken)

    fun setVerificationId(id: String?) {
        verificationIdValue = id
    }

    fun setIdentityId(id: String?) {
        identityIdValue = id
    }

    fun setMetadata(metadata: Metadata?) {
        metadataValue = metadata
    }

    fun setPrefetchData(data: PrefetchedData) {
        prefetchedDataValue = data
    }

    fun setSdkConfig(config: SdkConfig) {
        sdkConfigValue = config
    }

    fun setVerificationFlow(flow: VerificationFlow) {
        verificationFlowValue = flow
    }

    fun setSocketError(error: MediaVerificationError?) {
        socketErrorValue = error
    }

    fun setCurrentScreen(screenName: String) {
        currentScreenValue = screenName
    }

    /** Forgets the session, so a new start begins empty. */
    fun clear() {
        verificationIdValue = null
        identityIdValue = null
        metadataValue = null
        prefetchedDataValue = null
        sdkConfigValue = null
        verificationFlowValue = null
        socketErrorValue = null
        currentScreenValue = null
        inputs = emptyList()
        countries = null
        reusageData = null
    }

    /** The bearer token of the session's requests. */
    class AccessToken(private val token: String) {
        fun value(): String = token
    }
}
