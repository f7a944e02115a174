package com.bravirex.sdk_components.common.models.clean.reusage

import com.bravirex.sdk_components.common.models.clean.input.Input

/**
 * A profile the backend found for this user, whose inputs can be reused.
 */
data class ReusageData(
    val found: Boolean,
    val inputs: List<Input>,
    val phoneNumber: List<String>?,
    val profileId: String?
)
