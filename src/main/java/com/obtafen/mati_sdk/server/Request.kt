/*
 * Base for server requests: subclasses set the endpoint, method, params, multipart parts and
 * headers through protected setters, and callers read them back through the public getters.
 * paramsString serializes params as JSON unless the content type is form-urlencoded.
 * createResponse builds the typed response by reflection and fills in the status code and JSON.
 */
package com.obtafen.mati_sdk.server

import android.text.TextUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

abstract class Request<T : Response>(pClazz: Class<T>) {

        var endpoint: String? = null
            protected set
        private var mContentType: ContentType? = null
        private val mParams = HashMap<String?, Any?>()
        private val mHeaders = HashMap<String, String>()
        /**
         * Defaults to POST until a subclass calls setMethod.
         */
        private var mMethod = Method.POST
        private val mClazz: Class<T> = pClazz
        private val mMultipartParams = HashMap<String, DataPart>()

        init {
            // Every request starts with this platform and version header, and putInHeaders can
            // overwrite it under the same key.
            val headerValue = String.format("platform=android; version=%s", "3.8.2")
            mHeaders["X-Mati-App"] = headerValue
        }

    /**
     * Method enum
     * @constructor
     * @param value Int value
     */
    enum class Method(
        val value: Int,
        val givenName: String
    ) {
        GET(0, "GET"),
        POST(1, "POST"),
        PUT(2, "PUT"),
        DELETE(3, "DELETE"),
        PATCH(4, "PATCH");
    }

    /**
     * Content type
     * @constructor
     * @param value String value
     */
    enum class ContentType(val value: String){
        APPLICATION_JSON("application/json"),
        APPLICATION_X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded")
    }

    protected fun setMethod(pMethod: Method) {
        mMethod = pMethod
    }

    fun getMethodName(): String {
        return mMethod.name
    }

    protected fun put(pKey: String?, pValue: Any?) {
        mParams[pKey] = pValue
    }

    protected fun putAll(pParams: Map<String?, Any?>?) {
        mParams.putAll(pParams!!)
    }

    protected fun putMultipartParam(pKey: String, pValue: DataPart) {
        mMultipartParams[pKey] = pValue
    }

    protected fun putInHeaders(pKey: String, pValue: String) {
        mHeaders[pKey] = pValue
    }

    val paramsString: String
        get() {
            // With no content type set, this falls through to JSON.
            return if (mContentType == ContentType.APPLICATION_X_WWW_FORM_URLENCODED) {
                toUrlEncodedString()
            } else toJsonString()
        }

    private fun toJsonString(): String {
        val newJson = JSONObject(mParams as Map<*, *>?)
        return newJson.toString()
    }

    private fun toUrlEncodedString(): String {
        var result = StringBuilder()
        // iterate through the HashMap
        for (entry in mParams.entries) {
            val key = entry.key
            val value = entry.value

            // An ampersand goes before every pair but the first, so {a=1, b=x y} gives a=1&b=x+y,
            // in HashMap order.
            if (!TextUtils.isEmpty(result)) {
                result.append("&")
            }

            try {
                result.append(URLEncoder.encode(key, "UTF-8"))
                result.append("=")
                // A null value encodes as the text "null".
                result.append(URLEncoder.encode(value.toString(), "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        return result.toString()
    }

    fun getParams(): Map<String?, Any?> = mParams

    fun getMultipartParams(): Map<String, DataPart> = mMultipartParams

    fun getHeaders(): Map<String, String> {
        return mHeaders
    }

    fun setContentType(contentType: ContentType) {
        // Sets both the header and the field that paramsString checks, so the body format matches
        // the declared type.
        mHeaders["Content-Type"] = contentType.value
        mContentType = contentType
    }

    fun createResponse(pStatusCode: Int, pJSONObject: JSONObject?): T? {
        var item: T? = null
        try {
            // Needs a public no-argument constructor on T. If construction fails, this returns
            // null. If the JSON is null, it returns the item with only its code set, and the error
            // is printed.
            item = mClazz.newInstance()
            item.setResponseCode(pStatusCode)
            item.setResponseJson(pJSONObject!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return item
    }
}
