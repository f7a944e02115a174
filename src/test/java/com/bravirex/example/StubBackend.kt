package com.bravirex.example

import com.bravirex.sdk_components.base.di.SdkKoinContext
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import java.net.URL
import org.json.JSONObject

/**
 * Reads the backend stub's state for the verification the SDK runs: the codes its SMS and email
 * stand-ins "sent" and its inputs (stubs/README.md, GET /stub/...).
 */
object StubBackend {

    private fun verificationId() = SdkKoinContext.get().get<PrefetchDataHolder>().verificationId

    private fun get(path: String) = JSONObject(URL("https://api.idcheck.example$path").readText())

    /** The last code sent on [channel] ("phone" or "email"). */
    fun code(channel: String): String = get("/stub/codes/${verificationId()}").getJSONObject(channel).getString("code")

    /** The stub's input [id] of this verification. */
    fun input(id: String): JSONObject {
        val inputs = get("/stub/verifications/${verificationId()}").getJSONArray("inputs")
        return (0 until inputs.length()).map { inputs.getJSONObject(it) }.first { it.getString("id") == id }
    }
}
