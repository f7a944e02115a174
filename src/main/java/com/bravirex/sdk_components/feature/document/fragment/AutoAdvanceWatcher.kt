/*
 * Moves focus across the CPF entry fields as their text changes and, after every edit, makes the
 * owning CpfEditText recompute its validation state.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

internal class AutoAdvanceWatcher(
    private val maxLength: Int,
    private val next: EditText?,
    private val previous: EditText?,
    private val owner: CpfEditText
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Focus moves forward only when a field reaches exactly maxLength and back only when it is
        // emptied; any other length keeps focus where it is.
        if (s != null && s.length == maxLength) {
            next?.requestFocus()
        } else if (s == null || s.isEmpty()) {
            previous?.requestFocus()
        }
        CpfEditText.refresh(owner)
    }
}
