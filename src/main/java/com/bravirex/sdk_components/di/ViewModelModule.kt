/*
 * Registers the screen view models with Koin, and each get() resolves a constructor argument from
 * other modules by its expected type. Most entries are built from dependencies alone. The selfie,
 * video upload, video agreement and web container entries also read parameters that the caller
 * passes when requesting the view model, taken in the order the lambda reads them. Two entries
 * pick their repository with a TypeQualifier, so that qualifier must match how the repository is
 * bound elsewhere. A mismatch surfaces only when the view model is requested.
 */
package com.bravirex.sdk_components.di

import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadVm
import com.bravirex.sdk_components.feature.selfie.SelfieUploadVm
import com.bravirex.sdk_components.feature_data.video_liveness.data.repo.VideoLivenessRepo
import com.bravirex.sdk_components.feature_data.voice_liveness.data.repo.VoiceLivenessRepo
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationVm
import com.bravirex.sdk_components.feature.prefetch.DataPrefetchVm
import com.bravirex.sdk_components.feature.start_verification.StartVerificationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.module
import com.bravirex.sdk_components.feature.esign.ESignVM
import com.bravirex.sdk_components.feature.esign.ESignatureTouchSignViewModel
import com.bravirex.sdk_components.feature.iprestrictions.VpnDetectedVM
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCStatusViewModel
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCViewModel
import com.bravirex.sdk_components.feature.webcontainer.WebVerificationVm
import com.bravirex.sdk_components.feature_data.videokyc.repo.VideoKYCRepo

/**
 * The view models that the screens get with Koin's viewModel() and activityViewModel().
 */
internal val viewModelModule = module {

    // The start
    viewModel { DataPrefetchVm(get(), get(), get(), get(), get(), get(), get(), get()) }
    // The number of get() calls must match the constructor's parameters, as each one is resolved
    // from the type expected at its position.
    viewModel { VerificationVm(get(), get(), get(), get(), get()) }
    viewModel { StartVerificationViewModel(get()) }

    // Documents
    viewModel { com.bravirex.sdk_components.feature.document.required_doc.RequiredDocumentsViewModel(get()) }
    // Each document entry is written with its fully qualified class name rather than an import.
    viewModel { com.bravirex.sdk_components.feature.document.doc_hint.DocSkipVm(get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.document.viewmodel.DocUploadVm(get(), get(), get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.document.viewmodel.DocumentConsentViewModel(get(), get(), get()) }
    viewModel { com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickViewModel(get(), get()) }
    // Unlike CountryPickViewModel above, which takes two dependencies, this picker is built with
    // none.
    viewModel { com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickerViewModel() }

    // Selfie, video and voice liveness
    viewModel { (path: String) -> SelfieUploadVm(path, get(), get()) }
    // The upload goes to the VideoRepository registered for the biometry the screen recorded
    viewModel { (biometryType: BiometryType, path: String) ->
        val repoClass = if (biometryType == BiometryType.VOICE_LIVENESS) VoiceLivenessRepo::class else VideoLivenessRepo::class
        // VOICE_LIVENESS resolves the repository bound under VoiceLivenessRepo's qualifier, and
        // every other biometry type resolves VideoLivenessRepo's. The caller must pass the
        // biometry type first and the path second.
        VideoUploadVm(get(qualifier = TypeQualifier(repoClass)), path, get(), get())
    }

    // Phone and email
    viewModel { com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM(get(), get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.phonevalidation.vm.SmsCodeInputVM(get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionVm(get(), get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.email.email_validation.EmailVerificationVm(get(), get()) }
    // The SavedStateHandle it receives must already hold the cool-down argument, because
    // SharedStateVm reads that value with !! when it is built.
    viewModel { com.bravirex.sdk_components.feature.email.SharedStateVm(get()) }

    // Location, IP restriction, e-signature, video agreement, web container
    viewModel { LocationViewModel(get(), get(), get(), get()) }
    viewModel { VpnDetectedVM(get(), get(), get()) }
    viewModel { ESignVM(get(), get()) }
    viewModel { ESignatureTouchSignViewModel(get(), get(), get()) }
    // Built with no dependencies.
    viewModel { VideoKYCStatusViewModel() }
    // The video agreement's repository is the one bound under VideoKYCRepo's qualifier.
    viewModel { params -> VideoKYCViewModel(get(TypeQualifier(VideoKYCRepo::class)), params.get(), get(), get()) }
    // params.get() takes the caller's parameter, which must be the WebVerificationStep; the other
    // two arguments come from the graph.
    viewModel { params -> WebVerificationVm(params.get(), get(), get()) }

}
