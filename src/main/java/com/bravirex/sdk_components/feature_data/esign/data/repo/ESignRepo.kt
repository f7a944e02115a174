/*
 * Downloads the document to sign into a private PDF folder, stamps it with a GMT timestamp for
 * signing metadata, and submits the signed result through NetManager as an E_SIGN verification.
 * The folder is created lazily and shared by downloadDoc, which writes into it, and clearCache,
 * which removes it. accept reads the current verification ID from PrefetchDataHolder each time it
 * is called.
 */
package com.bravirex.sdk_components.feature_data.esign.data.repo

import android.app.Application
import com.bravirex.sdk_components.common.api.MediaDownloadApi
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.DocToSign
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.feature_data.esign.data.remote.ESignApi
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.network.api.result.ApiResult
import app.verification.mapping.value.ValueMapper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class ESignRepo(
    application: Application,
    private val eSignApi: ESignApi,
    private val netManager: NetManager,
    private val mediaDownloadApi: MediaDownloadApi,
    private val prefetchDataHolder: PrefetchDataHolder
) {

    /**
     * Lazy, so the data directory is looked up only on first use. The folder is removed by
     * clearCache and created again by downloadDoc.
     */
    private val pdfDirectory: File by lazy { File("${AppFileManager.getDataDir(application)}/esign") }

    suspend fun accept(signatureId: String, headers: Map<String, String>, payload: String): VerificationResult<String> =
        netManager.processVerification(VerificationType.E_SIGN, ValueMapper()) {
            // The verification ID is read at call time, so it reflects whatever PrefetchDataHolder
            // holds when accept runs.
            eSignApi.submitESign(prefetchDataHolder.verificationId, signatureId, headers, payload)
        }

    fun clearCache() {
        pdfDirectory.mkdirs()
        // This deletes the folder along with its contents.
        pdfDirectory.deleteRecursively()
    }

    suspend fun downloadDoc(docToSign: DocToSign): String? {
        // The download source is whatever follows the first "location=", so "…?location=abc" gives
        // "abc". A URL without that marker is passed through whole.
        val result = mediaDownloadApi.download(docToSign.url.substringAfter("location="))
        if (result is ApiResult.Success) {
            val bytes = result.value as ByteArray
            pdfDirectory.mkdirs()
            // The ID is used as the name prefix and random characters are added before ".pdf", so
            // repeat downloads of the same document get separate files. Java rejects prefixes
            // shorter than three characters.
            val file = File.createTempFile(docToSign.id, ".pdf", pdfDirectory)
            file.writeBytes(bytes)
            return file.path
        }
        // Any result other than Success yields null, and no file is created.
        return null
    }

    /**
     * Returns document ID and ISO date format
     */
    fun buildDocMetadata(docToSign: DocToSign): Pair<String, String> {
        // The 'Z' is a literal, so the clock is forced to GMT to make it true. For example,
        // 13:05:09.042 UTC prints as "…T13:05:09.042Z".
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        val tz: TimeZone = TimeZone.getTimeZone("GMT")
        formatter.timeZone = tz
        return Pair(docToSign.id, formatter.format(Date()))
    }
}
