package com.bravirex.sdk_components.featue_common.ui.camera

/**
 * A camera screen that asks for its permissions again once the user has seen the rationale.
 */
interface PermissionRationaleListener {

    fun checkPermissionAndOpenCamera()

    fun onPermissionRationaleShown() {
        checkPermissionAndOpenCamera()
    }
}
