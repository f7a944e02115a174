/*
 * Records a click by writing the plain string clicked under userActionType.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class Clicked : UserActionType() {
    override fun putToJson(target: JSONObject) {
        target.put("userActionType", "clicked")
    }
}
