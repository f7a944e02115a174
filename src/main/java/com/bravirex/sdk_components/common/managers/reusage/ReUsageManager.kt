package com.bravirex.sdk_components.common.managers.reusage

import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.reusage.ReusageData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder

/**
 * Applies a returning user's profile: its done inputs need not be given again.
 */
internal class ReUsageManager(private val prefetchDataHolder: PrefetchDataHolder) {

    fun setReusageData(reusageData: ReusageData) {
        prefetchDataHolder.reusageData = reusageData
    }

    /** Without a found profile every step stays. */
    fun checkReusage(steps: List<VerificationStep>): List<VerificationStep> {
        val reused = reusedIds()
        return steps.filterNot { it.id in reused }
    }

    /** True when a found profile already holds every step of the flow. */
    fun canSkipSteps(): Boolean {
        val reused = reusedIds()
        return reused.isNotEmpty() && prefetchDataHolder.verificationFlow.steps.all { it.id in reused }
    }

    fun getPhones(): List<String>? = prefetchDataHolder.reusageData?.phoneNumber

    fun getProfileId(): String? = prefetchDataHolder.reusageData?.profileId

    /** Runs [body] for a result of an input the profile does not already hold. */
    fun checkVerification(verificationId: String?, body: () -> Unit) {
        if (verificationId !in reusedIds()) body()
    }

    private fun reusedIds(): Set<String> {
        val reusageData = prefetchDataHolder.reusageData?.takeIf { it.found } ?: return emptySet()
        return reusageData.inputs.filter { it.status == InputStatus.SUCCESS }.map { it.id }.toSet()
    }
}
