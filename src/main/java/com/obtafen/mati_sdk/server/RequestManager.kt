/*
 * Sends HTTP requests described by Request objects and turns each reply into that request's typed
 * Response. The constructor picks a base host and an upload host from an environment name, then
 * derives three API prefixes from the base host. Each public method only chooses one of the five
 * prefixes and passes it to the private request, which runs the blocking connection on the IO
 * dispatcher. The body is either the request's parameter string or a multipart form built from its
 * params and files. Caught failures come back as responses rather than exceptions: -1 for stream,
 * memory or JSON errors, -2 for other I/O errors, and 408 for a socket timeout.
 */
package com.obtafen.mati_sdk.server

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.nio.charset.StandardCharsets
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RequestManager {

    private val mUrl: String
    private val mPrivateUrl: String
    private val mPrivateUrlV1: String
    private val mBaseUrl: String
    private val mUploadUrl: String

    /**
     * A null name selects the production hosts and "staging" selects the stage hosts. Any name
     * starting with "dev-0" is placed into the host name, so "dev-01" yields "api.dev-01." on the
     * mati.io domain. Any other name throws, so no instance exists without its hosts set.
     */
    constructor(env: String?) {
        if (env == null) {
            mBaseUrl = "https://api.obtafen.com/"
            mUploadUrl = "https://media.obtafen.com/"
        } else if (env == STAGING_ENV_NAME) {
            mBaseUrl = "https://api.stage.obtafen.com/"
            mUploadUrl = "https://media.stage.obtafen.com/"
        } else if (env.startsWith(PREFIX_DEV_ENV_NAME)) {
            mBaseUrl = "https://api.$env.mati.io/"
            mUploadUrl = "https://media.$env.mati.io/"
        } else {
            throw IllegalArgumentException("Unhandled environment")
        }
        // The prefixes are plain concatenations on mBaseUrl, which ends in a slash. The endpoint
        // is later appended with no separator added.
        mUrl = mBaseUrl + "api/v1/"
        mPrivateUrl = mBaseUrl + "v2/"
        mPrivateUrlV1 = mBaseUrl + "v1/"
    }

    /**
     * This uses the bare host with no version path, unlike the other four methods.
     */
    suspend fun <T: Response> baseRequest(pRequest: Request<T>): T {
        return request(mBaseUrl, pRequest, DEFAULT_TIMEOUT_DUR)
    }

    suspend fun <T: Response> request(pRequest: Request<T>): T {
        return request(mUrl, pRequest, DEFAULT_TIMEOUT_DUR)
    }

    suspend fun <T: Response> privateRequest(pRequest: Request<T>): T {
        return request(mPrivateUrl, pRequest, DEFAULT_TIMEOUT_DUR)
    }

    suspend fun <T: Response> uploadRequest(pRequest: Request<T>): T {
        return request(mUploadUrl, pRequest, DEFAULT_TIMEOUT_DUR)
    }

    suspend fun <T: Response> privateRequestV1(pRequest: Request<T>): T {
        return request(mPrivateUrlV1, pRequest, DEFAULT_TIMEOUT_DUR)
    }

    /**
     * coroutineScope plus async on Dispatchers.IO suspends the caller while the blocking socket
     * work runs on an IO thread. The trailing !! asserts that createResponse returned non-null.
     */
    private suspend fun <T: Response> request(pBaseUrl: String, pRequest: Request<T>, pTimeOutDur: Int): T = coroutineScope {
        async(Dispatchers.IO) {
            // Initialize request object
            var urlConnection: HttpURLConnection? = null
            val url = pBaseUrl + pRequest.endpoint
            try {
                val uri = URL(url)
                urlConnection = uri.openConnection() as HttpURLConnection

                // Set up request method
                urlConnection.useCaches = false
                // With chunked streaming the body is sent in 1024-byte chunks, so no
                // Content-Length needs to be known before writing.
                urlConnection.setChunkedStreamingMode(1024)
                urlConnection.requestMethod = pRequest.getMethodName()
                urlConnection.connectTimeout = pTimeOutDur
                urlConnection.readTimeout = pTimeOutDur

                // Set body and headers
                if (pRequest.getMultipartParams().isEmpty()) {
                    // Add headers
                    if (pRequest.getHeaders().isNotEmpty()) {
                        // On this non-multipart path the headers are the only request properties
                        // set. No Content-Type is added here.
                        for ((key, value) in pRequest.getHeaders()) {
                            urlConnection.setRequestProperty(key, value)
                        }
                    }

                    // Set params to send
                    if (pRequest.getParams().isNotEmpty()) {
                        // Output is enabled only when params exist, so a request without params
                        // sends no body.
                        urlConnection.doInput = true
                        urlConnection.doOutput = true
                        val outputStream = urlConnection.outputStream
                        val writer = BufferedWriter(
                            OutputStreamWriter(outputStream, StandardCharsets.UTF_8)
                        )
                        // paramsString is written as-is, encoded in UTF-8.
                        writer.write(pRequest.paramsString)
                        writer.flush()
                        writer.close()
                        outputStream.flush()
                        outputStream.close()
                    }
                } else {
                    val params = pRequest.getMultipartParams()
                    urlConnection.doInput = true
                    urlConnection.doOutput = true
                    urlConnection.setRequestProperty("Connection", "Keep-Alive")
                    urlConnection.setRequestProperty(
                        "Content-Type",
                        "multipart/form-data;boundary=" + BOUNDARY
                    )
                    // These headers are applied after the multipart Content-Type, so a request
                    // header with the same key replaces it.
                    for ((key, value) in pRequest.getHeaders()) {
                        urlConnection.setRequestProperty(key, value)
                    }
                    val dos = DataOutputStream(urlConnection.outputStream)
                    // Plain params are written as text fields before any file parts.
                    for ((key, value) in pRequest.getParams()) {
                        dos.writeBytes(TWO_HYPHENS + BOUNDARY + END)
                        dos.writeBytes(
                            "Content-Disposition: form-data; " +
                                    "name=\"" + key + "\"" + END + END + value + END
                        )
                    }
                    // If the multipart map contains the empty-string key, every file part is
                    // skipped and only the text fields and the closing boundary are sent.
                    if (params.containsKey("")) {
                        // No need to add multipart params
                    } else {
                        for ((key, multipartItem) in params) {
                            val bytesAvailable: Int
                            var bufferSize: Int
                            dos.writeBytes(TWO_HYPHENS + BOUNDARY + END)
                            dos.writeBytes(
                                "Content-Disposition: form-data; " +
                                        "name=\"" + key + "\"; filename=\"" +
                                        multipartItem.fileName + "\"" +
                                        END
                            )
                            // A Content-Type line is written only when the type has non-whitespace
                            // characters. Otherwise the part carries only its disposition line.
                            if (multipartItem.type != null && multipartItem.type!!.trim { it <= ' ' }.isNotEmpty()) {
                                dos.writeBytes("Content-Type: " + multipartItem.type + END)
                            }
                            dos.writeBytes(END)
                            val fileInputStream = FileInputStream(
                                File(multipartItem.filePath)
                            )
                            try {
                            // The buffer is sized from available(), capped at 131072 bytes. For
                            // example, a 300 KiB file read in full gives reads of 128, 128 and 44
                            // KiB. The loop stops when a read returns 0 or less, which happens
                            // once available() reports nothing left. An empty file gets a
                            // zero-length buffer and writes no bytes.
                            bytesAvailable = fileInputStream.available()
                            bufferSize = min(bytesAvailable, MAX_BUFFER_SIZE)
                            val buffer = ByteArray(bufferSize)
                            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)
                            while (bytesRead > 0) {
                                try {
                                    try {
                                        dos.write(buffer, 0, bytesRead)
                                    } catch (e: OutOfMemoryError) {
                                        e.printStackTrace()
                                        // This returns status -1 at once. The enclosing finally
                                        // blocks still close the file and disconnect.
                                        return@async pRequest.createResponse(-1, JSONObject())
                                    }
                                    bufferSize = min(fileInputStream.available(), MAX_BUFFER_SIZE)
                                    bytesRead = fileInputStream.read(buffer, 0, bufferSize)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    return@async pRequest.createResponse(-1, JSONObject())
                                }
                            }
                            // A CRLF ends each file part before the next boundary.
                            dos.writeBytes(END)
                            } finally {
                                fileInputStream.close()
                            }
                        }
                    }
                    // A boundary followed by two hyphens marks the end of the multipart body.
                    dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + END)
                    dos.flush()
                    dos.close()
                }
                // Codes 2xx and 304 read the normal stream, and every other code reads the error
                // stream. If the error stream is null, an empty stream is used, which leads to an
                // empty JSON object below.
                val reader = if (urlConnection.responseCode in 200..299 || urlConnection.responseCode == 304) {
                    BufferedReader(InputStreamReader(urlConnection.inputStream))
                } else {
                    BufferedReader(InputStreamReader(urlConnection.errorStream ?: "".byteInputStream()))
                }
                val builder = StringBuilder()
                try {
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        builder.append(line)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    return@async pRequest.createResponse(-1, JSONObject())
                }
                try {
                    val json: JSONObject = if (builder.isEmpty()) {
                        JSONObject()
                    } else if (builder.toString().startsWith("[")) {
                        val array = JSONArray(builder.toString())
                        JSONObject().also {
                            it.put("array", array)
                        }
                    } else {
                        JSONObject(builder.toString())
                    }
                    // The real HTTP code is passed even for error statuses, together with whatever
                    // JSON the error body held.
                    pRequest.createResponse(urlConnection.responseCode, json)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    pRequest.createResponse(-1, JSONObject())
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                pRequest.createResponse(HttpURLConnection.HTTP_CLIENT_TIMEOUT, JSONObject())
            } catch (e: IOException) {
                // This also covers a malformed URL and connection failures, since those exceptions
                // are IOExceptions.
                e.printStackTrace()
                // internet problem
                pRequest.createResponse(-2, JSONObject())
            } finally {
                // Disconnect runs on every path, including the early returns from inside the
                // multipart loop.
                urlConnection?.disconnect()
            }
        }.await()!!
    }

    companion object {

        /**
         * The timeout is in milliseconds and applies separately to connecting and to reading.
         */
        private const val DEFAULT_TIMEOUT_DUR = 20000
        /**
         * This caps a single file read at 131072 bytes.
         */
        private const val MAX_BUFFER_SIZE = 128 * 1024
        private const val TWO_HYPHENS = "--"
        private const val BOUNDARY = "*****"
        private const val END = "\r\n"
        const val STAGING_ENV_NAME = "staging"
        /**
         * An environment name is accepted only if it begins with this prefix. The whole name is
         * then used inside the host name.
         */
        const val PREFIX_DEV_ENV_NAME = "dev-0"
    }
}
