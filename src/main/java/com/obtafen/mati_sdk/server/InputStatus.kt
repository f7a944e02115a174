package com.obtafen.mati_sdk.server

/**
 * SUCCESS and IN_PROGRESS share code 200, so code alone cannot tell them apart.
 */
internal enum class InputStatus(val code: Int) {

    SUCCESS(200),

    IN_PROGRESS(200),

    ERROR(0);
}
