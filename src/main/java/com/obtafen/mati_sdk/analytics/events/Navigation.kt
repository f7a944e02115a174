package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class Navigation(private val currentScreen: String, private val navigationState: NavigationState) : AnalyticEvent("navigation") {

    override fun getDescriptionJson(): JSONObject {
        val json = JSONObject()
        json.put("currentScreen", currentScreen)
        // The enum's id is sent, not its name; see NavigationState for the mapping.
        json.put("navigationState", navigationState.id)
        return json
    }
}
