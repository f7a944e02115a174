/*
 * Requests an OAuth token using the client id as an application key, form-encoded. Response reads
 * the access and id tokens from the JSON reply.
 */
package com.obtafen.mati_sdk.server.request

import android.util.Base64

import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.response.DefaultResponse

import org.json.JSONException
import org.json.JSONObject

class NewAuthorizationTokenRequest(
    pClientId: String,
    flowId: String? = null
) : Request<NewAuthorizationTokenRequest.Response>(Response::class.java) {

    init {
        method = Method.POST
        setEndpoint("oauth/token")
        contentType = ContentType.APPLICATION_X_WWW_FORM_URLENCODED
        // The client id is used as the Basic username with an empty password, e.g. "abc" becomes
        // "abc:" before Base64 encoding. NO_WRAP keeps the header value on one line.
        val creds = String.format("%s:", pClientId)
        val base64Creds = Base64.encodeToString(creds.toByteArray(), Base64.NO_WRAP)
        putInHeaders("Authorization", "Basic $base64Creds")
        put("grant_type", "application_key")
        // The same client id is also sent in the form body as the application key.
        put("application_key", pClientId)
        put("scope", "openid verification_flow")
        // The flow id is added only when one is given; the default null omits it.
        flowId?.also {
            put("flow_id", it)
        }
    }

    class Response : DefaultResponse() {

        lateinit var accessToken: String
            private set
        lateinit var idToken: String
            private set

        /**
         * A missing key is caught and printed, not rethrown. If access_token is absent, neither
         * property is set. If only id_token is absent, idToken alone stays unset, and reading an
         * unset lateinit property throws.
         */
        override fun parseResponseJson(pJSONObject: JSONObject) {
            try {
                accessToken = pJSONObject.getString("access_token")
                idToken = pJSONObject.getString("id_token")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
