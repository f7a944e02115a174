/*
 * Builds a userAction event whose description holds the UI element, the current screen and the
 * action type. The action type writes its own userActionType key into that same object.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class UserAction(
    private val uiElement: String,
    private val userActionType: UserActionType,
    private val currentScreen: String
) : AnalyticEvent("userAction") {

    override fun getDescriptionJson(): JSONObject {
        val json = JSONObject()
        json.put("uiElement", uiElement)
        userActionType.putToJson(json)
        json.put("currentScreen", currentScreen)
        return json
    }
}
