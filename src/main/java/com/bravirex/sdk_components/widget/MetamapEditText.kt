/*
 * Bordered edit text that carries an error drawable state, so a state-list background can switch
 * to an error look. setError stores the flag and refreshes the drawable state, and
 * onCreateDrawableState then merges the error state into the superclass array.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.util.AttributeSet
import com.bravirex.metamap_sdk.Attrs
import com.bravirex.sdk_components.widget.appearance.BorderedEditText

class MetamapEditText(context: Context, attrs: AttributeSet?) : BorderedEditText(context, attrs) {

    private var hasError = false
    private val errorState: IntArray = intArrayOf(
        Attrs.state_error
    )

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 2)
        if (hasError) {
            mergeDrawableStates(drawableState, errorState)
        }

        return drawableState
    }

    fun setError(error: Boolean) {
        hasError = error
        refreshDrawableState()
    }
}
