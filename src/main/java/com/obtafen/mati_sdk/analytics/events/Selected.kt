/*
 * Writes a selected user action as a nested object that carries the string of the newly chosen
 * item.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class Selected(val newItem: String): UserActionType(){
    override fun putToJson(target: JSONObject) {
        val json = JSONObject()
        json.put("name", "selected")
        json.put("newItem", newItem)
        target.put("userActionType", json)
    }
}
