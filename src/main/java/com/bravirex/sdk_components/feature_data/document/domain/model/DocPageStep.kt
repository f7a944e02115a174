package com.bravirex.sdk_components.feature_data.document.domain.model

import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document

/**
 * One page on its way through the document screens: the page, the document step it belongs to,
 * the image shown to the user and the file that is uploaded.
 */
data class DocPageStep<out T : Document>(
    val docPage: DocPage<T>,
    val documentGroup: Int,
    val previewPath: String? = null,
    val processedPath: String? = null
) {
    val stepIndex: Int get() = documentGroup
    val document: T get() = docPage.document
    val page: Int get() = docPage.pageNumber
    val imagePath: String? get() = processedPath
    val filePath: String? get() = processedPath
    val tempPath: String? get() = processedPath
    val previewImage: String? get() = previewPath

    fun docType(): String = document.id
    fun index(): Int = documentGroup
    fun page(): Int = page
}
