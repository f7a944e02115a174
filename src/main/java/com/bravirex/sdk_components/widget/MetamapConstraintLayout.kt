/*
 * Constraint layout that can add a custom error drawable state, so backgrounds built from state
 * selectors can show an error look. setError stores the flag and calls refreshDrawableState, which
 * makes Android call onCreateDrawableState again and merge the error state in.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.util.AttributeSet
import com.bravirex.metamap_sdk.Attrs
import com.bravirex.sdk_components.widget.appearance.AppearanceConstraintLayout

class MetamapConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppearanceConstraintLayout(context, attrs, defStyleAttr) {

    private var hasError = false
    private val errorState: IntArray = intArrayOf(
        Attrs.cl_state_error
    )

    init {
        // The children's drawable states are also merged into this layout's, so a focused or
        // pressed child shows through in the layout's background.
        setAddStatesFromChildren(true)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray = super.onCreateDrawableState(
            extraSpace + 2
        )

        if (hasError) {
            mergeDrawableStates(
                drawableState,
                errorState
            )
        }

        return drawableState
    }

    fun setError(error: Boolean) {
        hasError = error
        refreshDrawableState()
    }
}
