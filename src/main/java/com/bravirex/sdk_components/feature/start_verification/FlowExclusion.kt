/*
 * Reports whether a step's exact runtime class appears in an exclusion list; subclasses of listed
 * classes do not match.
 */
package com.bravirex.sdk_components.feature.start_verification

import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep

fun isExcluded(
    verificationStep: VerificationStep,
    excludingFlowList: List<Class<out VerificationStep>>
): Boolean {
    return excludingFlowList.any { it == verificationStep.javaClass }
}
