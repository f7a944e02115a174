package com.bravirex.sdk_components.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The view models that the screens get with Koin's viewModel() and activityViewModel().
 */
internal val viewModelModule = module {

    // The start

    // Documents

    // Selfie, video and voice liveness

    // Phone and email
    viewModel { com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM(get(), get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.phonevalidation.vm.SmsCodeInputVM(get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionVm(get(), get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.email.email_validation.EmailVerificationVm(get(), get()) }
    viewModel { com.bravirex.sdk_components.feature.email.SharedStateVm(get()) }

    // Location, IP restriction, e-signature, video agreement, web container

}
