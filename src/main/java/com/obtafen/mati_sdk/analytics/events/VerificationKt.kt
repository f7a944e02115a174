/*
 * Turns groups of required document ids into a JSON array with one string per group, for
 * analytics.
 */
@file:JvmName("VerificationKt")

package com.obtafen.mati_sdk.analytics.events

import com.obtafen.mati_sdk.models.DocumentType
import org.json.JSONArray

internal fun transformRequiredDocuments(requiredDocuments: List<List<String>>): JSONArray {
    val list = requiredDocuments.map { docGroup ->
        if (docGroup.size > 1)
            docGroup.map { DocumentType.fromId(it)?.analyticsId }.joinToString()
        else
            "*${DocumentType.fromId(docGroup.firstOrNull())?.analyticsId}*"
    }

    return JSONArray().apply {
        list.forEach {
            put(it)
        }
    }
}
