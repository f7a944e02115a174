/*
 * Uploads a document photo file, passing the page so its document type, country, region and side
 * are sent with it.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.models.DocPage

class DocumentUploadRequest(
        accessToken: String,
        verificationId: String,
        documentPath: String,
        docPage: DocPage<*>
): MediaUploadRequest(accessToken, verificationId, MediaType.DOCUMENT, documentPath, docPage)
