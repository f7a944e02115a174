/*
 * Writes a permissionDenied object under userActionType and names the permission by its
 * PermissionType string id.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class PermissionDenied(val permissionType: PermissionType) : UserActionType() {
    override fun putToJson(target: JSONObject) {
        val json = JSONObject()
        json.put("name", "permissionDenied")
        json.put("permissionType", permissionType.id)
        target.put("userActionType", json)
    }
}
