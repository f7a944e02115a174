/*
 * Base for user actions, each of which writes its userActionType key into a target object.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

abstract class UserActionType {
    abstract fun putToJson(target: JSONObject)
}
