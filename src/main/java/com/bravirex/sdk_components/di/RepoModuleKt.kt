/*
 * Registers the SDK's repositories with Koin as singletons, so each is built once, on first
 * request, and shared by every class that injects it. Constructor arguments come from `get()`,
 * which Koin resolves by the parameter's type from definitions in this or other loaded modules.
 * Three implementations of `VideoRepository` are bound to the same type and are told apart only by
 * their `TypeQualifier`.
 */
package com.bravirex.sdk_components.di

import org.koin.dsl.module
import app.feature.email.domain.repo.EmailVerificationRepository
import app.util.repo.AppRepository
import app.util.repo.BiometricRuntimeRepository
import app.util.repo.CountryRepository
import app.util.repo.DocumentConsentRuntimeRepo
import app.util.repo.ESignSignatureTouchSignUploadRepo
import app.util.repo.VideoRepository
import com.bravirex.sdk_components.featue_common.translations.TranslationsRepo
import com.bravirex.sdk_components.feature_data.document.data.repo.DocHintRepository
import com.bravirex.sdk_components.feature_data.document.data.repo.DocUploadRepository
import com.bravirex.sdk_components.feature_data.email.data.repo.DefaultEmailVerificationRepository
import com.bravirex.sdk_components.feature_data.esign.data.repo.ESignRepo
import com.bravirex.sdk_components.feature_data.esign.data.repo.ESignSignatureTouchSignUploadRepoImpl
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationState
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationUploadRepository
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo
import com.bravirex.sdk_components.feature_data.prefetch.data.repo.DataPrefetchRepo
import com.bravirex.sdk_components.feature_data.selfie.data.repo.SelfieRepo
import com.bravirex.sdk_components.feature_data.video_liveness.data.repo.VideoLivenessRepo
import com.bravirex.sdk_components.feature_data.videokyc.repo.VideoKYCRepo
import com.bravirex.sdk_components.feature_data.voice_liveness.data.repo.VoiceLivenessRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.TypeQualifier

/**
 * The order of the definitions does not matter, since each `get()` runs only when that singleton
 * is first created; a missing dependency shows up then, not when the module loads.
 */
internal val repoModule = module {
    single {
        // `androidContext()` only works if Koin was started with an Android context; otherwise
        // creating this singleton fails.
        CountryRepository(androidContext())
    }

    single {
        TranslationsRepo(get())
    }

    single {
        PhoneVerificationRepo(get(), get(), get())
    }

    single {
        DocHintRepository(get(), get())
    }

    single {
        DocUploadRepository(get(), get(), get(), get())
    }

    // The documents uploaded in this verification, read by the consent step
    single {
        DocumentConsentRuntimeRepo()
    }

    // Bound under the interface type only, so injection sites must ask for
    // `EmailVerificationRepository`, not the `Default` class.
    single<EmailVerificationRepository> {
        DefaultEmailVerificationRepository(get(), get(), get())
    }

    single {
        // `androidApplication()` hands over the `Application` that Koin was started with, not a
        // shorter-lived context.
        ESignRepo(androidApplication(), get(), get(), get(), get())
    }

    // VideoRepository has several implementations, told apart by a type qualifier
    single<VideoRepository>(TypeQualifier(VideoLivenessRepo::class)) {
        VideoLivenessRepo(get(), get())
    }

    // An unqualified request for `VideoRepository` does not match any of these three bindings;
    // callers must pass this same qualifier.
    single<VideoRepository>(TypeQualifier(VoiceLivenessRepo::class)) {
        VoiceLivenessRepo(get(), get())
    }

    single {
        BiometricRuntimeRepository()
    }

    single {
        DataPrefetchRepo(get(), get())
    }

    single {
        SelfieRepo(get(), get())
    }

    single {
        AppRepository()
    }

    single {
        LocationUploadRepository(get(), get(), get())
    }

    single {
        // Every consumer shares one instance, so any state it keeps is seen by all of them.
        LocationState()
    }

    single<VideoRepository>(TypeQualifier(VideoKYCRepo::class)) {
        VideoKYCRepo(get(), get())
    }

    // Like the email binding, this is reachable only through the interface type.
    single<ESignSignatureTouchSignUploadRepo> {
        ESignSignatureTouchSignUploadRepoImpl(
            get(),
            get()
        )
    }
}
