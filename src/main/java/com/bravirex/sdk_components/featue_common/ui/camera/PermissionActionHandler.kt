/*
 * Gives implementers a default entry point that only delegates to their own permission check.
 */
package com.bravirex.sdk_components.featue_common.ui.camera

interface PermissionActionHandler {

    fun performPermissionAction(permissionString: String) {
        checkPermissionAndPerformAction(permissionString)
    }

    fun checkPermissionAndPerformAction(permissionString: String)
}
