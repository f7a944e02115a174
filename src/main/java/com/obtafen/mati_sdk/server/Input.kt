package com.obtafen.mati_sdk.server

/**
 * status and frontSuccessful have no default and must be passed, even as null; group defaults to
 * 0.
 */
internal data class Input(
    val id: String,
    val status: InputStatus?,
    val group: Int = 0,
    val frontSuccessful: Boolean?
)
