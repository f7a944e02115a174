/*
 * Subclasses map JSON objects to StepVerificationResult<T>, one method per message kind.
 */
package com.obtafen.mati_sdk.server.verification

import org.json.JSONObject

abstract class VerificationResultMapper<T> {

    abstract fun inputJoinRoomMapper(obj: JSONObject): StepVerificationResult<T>

    abstract fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<T>
}
