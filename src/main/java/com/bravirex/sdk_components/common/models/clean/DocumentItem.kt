package com.bravirex.sdk_components.common.models.clean

/**
 * One row of the required-documents list: the document and the step it belongs to.
 */
data class DocumentItem(val stepNumber: Int, val isFirstInStep: Boolean, val document: Document)
