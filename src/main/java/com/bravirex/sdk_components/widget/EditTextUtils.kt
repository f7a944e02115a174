package com.bravirex.sdk_components.widget

import android.widget.EditText

object EditTextUtils {

    /** Focuses the field and opens the soft keyboard on it. */
    fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        editText.showKeyboard()
    }
}
