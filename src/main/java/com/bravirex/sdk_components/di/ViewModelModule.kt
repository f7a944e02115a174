package com.bravirex.sdk_components.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.koin.core.qualifier.TypeQualifier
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

    // Documents

    // Selfie, video and voice liveness

    // Phone and email

    // Location, IP restriction, e-signature, video agreement, web container
    viewModel { LocationViewModel(get(), get(), get(), get()) }
    viewModel { VpnDetectedVM(get(), get(), get()) }
    viewModel { ESignVM(get(), get()) }
    viewModel { ESignatureTouchSignViewModel(get(), get(), get()) }
    viewModel { VideoKYCStatusViewModel() }
    // The video agreement's repository is the one bound under VideoKYCRepo's qualifier.
    viewModel { params -> VideoKYCViewModel(get(TypeQualifier(VideoKYCRepo::class)), params.get(), get(), get()) }
    viewModel { params -> WebVerificationVm(params.get(), get(), get()) }

}
