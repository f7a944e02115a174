/*
 * Writes a permissionGranted object under userActionType with the permission's string id, in the
 * same shape as the denied case.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class PermissionGranted(val permissionType: PermissionType) : UserActionType() {
    override fun putToJson(target: JSONObject) {
        val json = JSONObject()
        json.put("name", "permissionGranted")
        json.put("permissionType", permissionType.id)
        target.put("userActionType", json)
    }
}
