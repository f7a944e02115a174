package com.bravirex.sdk_components.common.models.clean.prefetch

/**
 * A consent the user gives before a step; [required] names the inputs that need it.
 */
data class ConsentData(
    val id: String,
    val required: List<String>,
    val accepted: Boolean,
    val text: String
)
