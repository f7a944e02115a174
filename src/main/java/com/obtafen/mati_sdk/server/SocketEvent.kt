/*
 * Models server push events as a sealed hierarchy whose subtypes parse their raw JSON payload when
 * built, so collectors can branch on the subtype with an exhaustive when.
 */
package com.obtafen.mati_sdk.server

import com.obtafen.mati_sdk.models.Country
import org.json.JSONObject

sealed class SocketEvent {

    object DummySocketEvent : SocketEvent()

    data class VerificationResultEvent(
        val data: JSONObject
    ) : SocketEvent()

    data class RoomJoined(
        val data: JSONObject
    ) : SocketEvent() {
        /**
         * Reads data.inputs; a missing object or array yields an empty list instead of null.
         */
        val inputs = data.optJSONObject("data")?.optJSONArray("inputs")?.let { l ->
            (0 until l.length()).map {
                val input = l.getJSONObject(it)
                Input(
                    inputType = input.getString("id"),
                    status = when (val isInputSuccessful = input.optInt("status")) {
                        100 -> {
                            InputStatus.IN_PROGRESS
                        }
                        200 -> {
                            InputStatus.SUCCESS
                        }
                        else -> {
                            InputStatus.ERROR
                        }
                    },
                    group = input.optInt("group"),
                    front = input.optJSONObject("data")?.optJSONObject("pages")?.optBoolean("front")
                )
            }
        }?.toList().orEmpty()
    }

    class CountriesReceived(
        data: JSONObject
    ) : SocketEvent() {
        /**
         * getJSONArray throws if data is absent or not an array, so a malformed payload fails at
         * construction.
         */
        val countries = data.getJSONArray("data").let { l ->
            (0 until l.length()).map {
                val country = l.getJSONObject(it)
                val code = country.optString("code")
                val name = country.optString("name")
                val dialingCode = country.optInt("dialingCode")
                // A country is active unless flagged unsupported; a missing flag reads as false,
                // so it stays active.
                val active = !country.optBoolean("unsupported")
                Country(
                    code = code,
                    name = name,
                    dialingCode = dialingCode,
                    isActive = active,
                )
            }
        }.toList()
    }
}
