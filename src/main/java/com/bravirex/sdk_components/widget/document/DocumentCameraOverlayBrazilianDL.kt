package com.bravirex.sdk_components.widget.document

import android.content.Context
import android.util.AttributeSet

/**
 * Camera overlay for the Brazilian driving licence, which is photographed unfolded, so the frame
 * is taller than a card.
 */
class DocumentCameraOverlayBrazilianDL @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DocumentCameraOverlay(context, attrs, defStyleAttr) {

    override val frameRatio = 1.4f
}
