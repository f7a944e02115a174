package com.bravirex.sdk_components.feature.document.adapter

import com.bravirex.sdk_components.common.models.clean.Document

/**
 * DocumentWrapper is a data class that wraps a Document and its selection state.
 * This class is used to represent a document and its selected state in the DocumentListAdapter.
 */
internal data class DocumentWrapper(
    val document: Document,
    var isSelected: Boolean
)
