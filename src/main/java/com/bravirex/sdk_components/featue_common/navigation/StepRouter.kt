package com.bravirex.sdk_components.featue_common.navigation

import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep

/**
 * Picks the screen that shows a step, the start, the language choice or an input's error.
 */
internal interface StepRouter {
    fun routeStep(step: VerificationStep, countries: List<Country>?): NavDestination
    fun routeStartVerification(isPanelClientId: Boolean): NavDestination
    fun routeInputError(error: InputError?): NavDestination?
    fun routeLanguageSelect(): NavDestination
    fun routeDocument(step: DocumentVerificationStep, countries: List<Country>?): NavDestination
}
