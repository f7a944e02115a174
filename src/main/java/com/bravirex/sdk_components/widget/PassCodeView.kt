/*
 * Numeric passcode entry drawn as a row of SymbolView cells with Space views between them, fed by
 * key events instead of an EditText. The view declares itself a text editor and opens a
 * BaseInputConnection, and handleKeyDown turns incoming keys into appends to and deletes from
 * enteredCode. Every change to enteredCode, style or showError ends in updateState, which rebuilds
 * the cells when their count differs from codeLength and then syncs each cell's symbol and focus
 * marker.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.children

class PassCodeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    data class Style(
        val codeLength: Int,
        val symbolsSpacing: Int,
        val symbolViewStyle: SymbolView.Style
    )

    var onChangeListener: OnCodeChangeListener? = null

    fun interface OnCodeChangeListener {
        fun onCodeChanged(code: String, isComplete: Boolean)
    }

    var showError: Boolean = false
        set(v) {
            if (field == v) return
            field = v
            // Cells receive the error flag only in their constructor, so all children are dropped
            // and updateState builds them again.
            removeAllViews()
            updateState()
        }

    var enteredCode: String = ""
        set(v) {
            val maxLength = maxLength()
            // Codes longer than codeLength throw IllegalArgumentException. The listener fires on
            // every assignment, and isComplete is true only at the exact length, e.g. 4 of 4.
            require(v.length <= maxLength) { "enteredCode=$v is longer than $maxLength" }
            field = v
            onChangeListener?.onCodeChanged(v, v.length == maxLength)
            updateState()
        }

    var style: Style = PassCodeStyleFactory.defaultStyle(context)
        set(v) {
            if (field == v) return
            field = v
            removeAllViews()
            updateState()
        }

    init {
        orientation = HORIZONTAL
        isFocusable = true
        isFocusableInTouchMode = true
        // Runs the setter, which rebuilds only if the parsed style differs from the default.
        // Otherwise updateState below builds the cells.
        style = if (attributeSet == null) PassCodeStyleFactory.defaultStyle(context)
        else PassCodeStyleFactory.styleFrom(attributeSet, context)
        updateState()
        // In the layout editor the row fills with zeros, e.g. 0000 for length 4.
        if (isInEditMode) repeat(maxLength()) { enteredCode += "0" }
    }

    fun clearEnteredCode() {
        enteredCode = ""
    }

    fun hideError() {
        showError = false
    }

    fun showError() {
        showError = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setOnKeyListener { _, keyCode, event -> handleKeyDown(keyCode, event) }

        // Asks for focus and the keyboard half a second after the view is attached.
        postDelayed({
            requestFocus()
            showKeyboard()
        }, 500L)
    }

    override fun onCheckIsTextEditor(): Boolean {
        return true
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE

        // With fullEditor false, committed text is turned into key events, which reach the
        // OnKeyListener set on attach.
        return BaseInputConnection(
            this,
            false
        )
    }

    private fun handleKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        var handled = false
        // Only ACTION_DOWN is consumed. Digits map to their character through the event's key
        // character map.
        if (event.action == KeyEvent.ACTION_DOWN) {
            handled = true

            when {
                event.isDigitKey() -> {
                    val digit = event.keyCharacterMap.getNumber(
                        keyCode
                    )
                    appendSymbol(
                        digit
                    )
                }
                event.keyCode == KeyEvent.KEYCODE_DEL -> deleteLastSymbol()
                event.keyCode == KeyEvent.KEYCODE_ENTER -> hideKeyboard()
                else -> handled = false
            }
        }

        return handled
    }

    private fun KeyEvent.isDigitKey(): Boolean {
        return keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9
    }

    private fun deleteLastSymbol() {
        if (enteredCode.isEmpty()) return

        enteredCode = enteredCode.dropLast(
            1
        )
    }

    private fun appendSymbol(c: Char) {
        if (enteredCode.length == maxLength()) return

        enteredCode += c
    }

    private fun rebuildSymbolViews() {
        removeAllViews()

        for (i in 0 until maxLength()) {
            addView(
                SymbolView(
                    context,
                    style.symbolViewStyle,
                    showError
                )
            )

            // Spacers go only between cells, so length 4 gives 4 cells and 3 spaces.
            if (i < maxLength() - 1) {
                val space = Space(
                    context
                )
                space.layoutParams = ViewGroup.LayoutParams(
                    style.symbolsSpacing,
                    0
                )
                addView(
                    space
                )
            }
        }
    }

    private fun symbolSubviews() = children.filterIsInstance<SymbolView>()

    private fun updateState() {
        if (maxLength() != symbolSubviews().count()) {
            rebuildSymbolViews()
        }

        val viewCode = symbolSubviews().map {
            it.symbol
        }.filterNotNull().joinToString("")

        // Cells are redrawn only when their joined symbols differ from enteredCode. The cell at
        // index enteredCode.length gets focus, e.g. index 2 after two digits, and no cell does
        // once the code is full.
        if (enteredCode != viewCode) {
            symbolSubviews().forEachIndexed { index, child ->
                child.setInFocus(index == enteredCode.length)
                child.setSymbol(enteredCode.getOrNull(index))
            }
        } else {
            // A freshly built, empty row already matches the empty code, so the first cell needs
            // its focus marker set here.
            if (enteredCode.isEmpty()) {
                symbolSubviews().first().also { view ->
                    view.setInFocus(true)
                    view.invalidate()
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // If view got touch event - we automatically focus it and show keyboard.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val requestFocus = requestFocus()
            if (requestFocus) {
                showKeyboard()
            }
        }
        return super.onTouchEvent(
            event
        )
    }

    private fun maxLength() = style.codeLength

    companion object
}
