/*
 * Contract for verification screens to set up their toolbar and, optionally, a powered-by view.
 */
package com.bravirex.sdk_components.featue_common.ui.verification

import android.view.View
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal interface VerificationView {
    fun initToolbar(toolbar: MetamapToolbar)
    fun initPoweredByView(poweredBy: View, isVisible: Boolean = true) {}
}
