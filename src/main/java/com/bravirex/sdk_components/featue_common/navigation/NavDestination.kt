/*
 * Pairs a navigation action id with its argument bundle. equals and hashCode both use actionId and
 * args, so two destinations match only when both values match.
 */
package com.bravirex.sdk_components.featue_common.navigation

import android.os.Bundle

class NavDestination internal constructor(
    val actionId: Int,
    val args: Bundle
){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavDestination) return false

        if (actionId != other.actionId) return false
        if (args != other.args) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actionId
        // The usual 31-multiplier combination keeps hashCode consistent with equals over the same
        // two fields.
        result = 31 * result + args.hashCode()
        return result
    }

    override fun toString(): String =
        "MetamapDestination(actionId=$actionId, args=$args)"

}
