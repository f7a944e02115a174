/*
 * Pairs a navigation action id with the arguments bundle for it.
 */
package com.obtafen.mati_sdk.mati_navigation

import android.os.Bundle
import androidx.annotation.IdRes

data class MatiDestination(
    @IdRes val actionId: Int,
    val args: Bundle
)
