/*
 * Navigation states with string ids; note that REOPENED is reported as started.
 */
package com.obtafen.mati_sdk.analytics.events

enum class NavigationState(val id: String) {
    OPENED("opened"), REOPENED("started")
}
