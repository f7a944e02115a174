/*
 * Registers Koin singletons for a request manager, the client it exposes and one API object per
 * feature endpoint. Koin builds each singleton on first request and then reuses it. Each `get()`
 * is resolved by the parameter's type, so every type those constructors need must be defined
 * somewhere in the loaded modules.
 */
package com.bravirex.sdk_components.di

import org.koin.dsl.module
import app.upload.liveness.LivenessUploadApi
import sdk.shared.core.feature.profile.data.remote.ProfileApi
import app.upload.selfie.SelfieUploadApi
import sdk.shared.core.feature.session.remote.SessionApi
import com.bravirex.sdk_components.common.api.MediaDownloadApi
import com.bravirex.sdk_components.common.api.SkipApi
import com.bravirex.sdk_components.common.api.TranslationsApi
import com.bravirex.sdk_components.common.managers.request_manager.ApiRequestManager
import com.bravirex.sdk_components.feature_data.document.data.remote.CustomDocUploadApi
import com.bravirex.sdk_components.feature_data.document.data.remote.DocumentApi
import com.bravirex.sdk_components.feature_data.document.data.remote.UploadDocumentConsentApi
import com.bravirex.sdk_components.feature_data.email.data.remote.EmailProcessApi
import com.bravirex.sdk_components.feature_data.esign.data.remote.ESignApi
import com.bravirex.sdk_components.feature_data.esign.data.remote.ESignVerificationApi
import com.bravirex.sdk_components.feature_data.iprestrictions.data.remote.ConnectionApi
import com.bravirex.sdk_components.feature_data.location.remote.LocationUploadApi
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.PhoneInputApi
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.InitializationApi

internal val apiModule = module {

    // Its three dependencies come from outside this module and are resolved when the manager is
    // first requested.
    single {
        ApiRequestManager(
            prefetchDataHolder = get(),
            urlManager = get(),
            appCommonInfo = get(),
        )
    }
    // The manager's `client` property is bound under its own type, so anything asking for that
    // type shares the manager's instance, and resolving it builds the manager first.
    single { get<ApiRequestManager>().client }
    single { InitializationApi(get(), get()) }
    single { TranslationsApi(get(), get()) }
    single { PhoneInputApi(get()) }
    single { SkipApi(get()) }
    single { EmailProcessApi(get()) }
    single { ESignApi(get()) }
    single { ConnectionApi(get()) }
    single { DocumentApi(get(),get()) }
    single { SelfieUploadApi(get(), get()) }
    single { LivenessUploadApi(get(), get()) }
    single { ProfileApi(get(), get()) }
    single { CustomDocUploadApi(get(), get()) }
    single { MediaDownloadApi(get(), get()) }
    single { UploadDocumentConsentApi(get()) }
    single { LocationUploadApi(get()) }
    // Only the first argument is named; the second is positional and resolved by its type.
    single { SessionApi(httpClient = get(), get()) }
    single { ESignVerificationApi(get(),get()) }
}
