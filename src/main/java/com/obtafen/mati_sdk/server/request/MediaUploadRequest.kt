/*
 * Provides a base for multipart POSTs to the "file" endpoint that attach one local file to a
 * verification and parse the result as an UploadResponse. The bearer token goes in the headers,
 * and the verification id and the media type's input id go in as parameters. Document uploads add
 * page fields.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.models.DocPage
import com.obtafen.mati_sdk.server.DataPart
import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.response.UploadResponse

abstract class MediaUploadRequest(
        pAccessToken: String,
        verificationId: String,
        mediaType: MediaType,
        pPath: String,
        docPage: DocPage<*>? = null
) : Request<UploadResponse>(UploadResponse::class.java) {

    init {
        method = Method.POST
        setEndpoint("file")
        putInHeaders("Authorization", "Bearer $pAccessToken")
        put("verificationId", verificationId)
        put("inputId", mediaType.code)
        // Only DocumentUploadRequest passes a page; the other subclasses use the null default and
        // send no document fields.
        docPage?.run {
            put("documentType", document.type.id)
            put("country", document.country.code)
            document.region?.also {
                put("region", it)
            }
            // Each document side is a separate upload, identified by "front" or "back".
            put("pageId", if (isFrontSide) "front" else "back")
        }

        // The file is referenced by path and attached under the media type's multipart key, e.g.
        // "selfie" for SELFIE.
        putMultipartParam(mediaType.multiPartKey, DataPart(pPath))
    }

}
