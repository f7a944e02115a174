package app.util.repo

import com.bravirex.sdk_components.common.models.clean.Document

/**
 * Holds the documents the user uploaded in this verification, so the consent step can tell
 * whether a background check applies to them.
 */
class DocumentConsentRuntimeRepo {

    private val documents: MutableList<Document> = mutableListOf()

    fun documents(): MutableList<Document> = documents
}
