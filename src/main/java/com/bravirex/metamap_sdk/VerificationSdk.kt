package com.bravirex.metamap_sdk

import android.app.Activity
import android.content.Intent
import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.base.di.SdkKoinContext
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.di.apiModule
import com.bravirex.sdk_components.di.applicationModule
import com.bravirex.sdk_components.di.repoModule
import com.bravirex.sdk_components.di.viewModelModule
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity

/**
 * The SDK's start for a host app: it starts the SDK's own Koin and opens the verification for a
 * result. The host gets [REQUEST_CODE] back in onActivityResult: RESULT_OK with the extras
 * "ARG_VERIFICATION_ID" and "ARG_IDENTITY_ID" when the verification is done, RESULT_CANCELED when
 * the user leaves it.
 */
object VerificationSdk {

    const val REQUEST_CODE = 2576

    @JvmStatic
    @JvmOverloads
    fun startFlow(
        activity: Activity,
        clientId: String,
        flowId: String? = null,
        metadata: Metadata? = null,
        configurationId: String? = null,
        encryptionConfigurationId: String? = null
    ) {
        SdkKoinContext.start(activity, listOf(applicationModule, apiModule, repoModule, viewModelModule))
        val intent = Intent(activity, VerificationActivity::class.java)
            .putExtra("ARG_CLIENT_ID", clientId)
            .putExtra("ARG_FLOW_ID", flowId)
            .putExtra("ARG_METADATA", MetadataProxy(metadata))
            .putExtra("ARG_CONFIGURATION_ID", configurationId)
            .putExtra("ARG_ENCRYPTION_CONFIGURATION_ID", encryptionConfigurationId)
        activity.startActivityForResult(intent, REQUEST_CODE)
    }
}
