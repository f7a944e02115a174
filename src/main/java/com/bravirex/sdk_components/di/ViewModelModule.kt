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

    // Location, IP restriction, e-signature, video agreement, web container

}
