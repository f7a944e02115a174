/*
 * Presents a CPF number as four linked text fields and publishes whether it is empty, valid or
 * invalid through a StateFlow. Each field gets an AutoAdvanceWatcher that moves focus and, through
 * the companion refresh, calls updateState after every edit. updateState counts the characters
 * across the fields, runs the identical-digit and check-digit tests once eleven are present, and
 * passes the outcome to applyErrorState, which shows or hides the error text and redraws the field
 * backgrounds. Setting style also reruns updateState so the borders take the new colours.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bravirex.metamap_sdk.Dimens
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ResourceIds
import com.bravirex.metamap_sdk.binding.CodeEntryBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CpfEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    data class Style(val borderColor: Int, val errorColor: Int)

    sealed class CpfEditState {
        object EmptyState : CpfEditState()
        object ValidState : CpfEditState()
        object InvalidState : CpfEditState()
    }

    /**
     * Starts empty; only updateState writes it, and state exposes it read-only.
     */
    private val mutableState = MutableStateFlow<CpfEditState>(CpfEditState.EmptyState)
    val state = mutableState as StateFlow<CpfEditState>

    private val binding: CodeEntryBinding
    /**
     * Kept in left-to-right order, which the character concatenation in allDigitsSame and
     * isValidCpf relies on for digit positions.
     */
    private val digits: ArrayList<EditText>

    init {
        LayoutInflater.from(context).inflate(LayoutIds.metamap_cpf_edit_text, this, true)
        binding = CodeEntryBinding.bind(this)
        digits = arrayListOf(
            binding.et1, binding.et2, binding.et3, binding.et4
        )
        binding.et1.addTextChangedListener(
            AutoAdvanceWatcher(
                3, binding.et2, null, this
            )
        )

        binding.et2.addTextChangedListener(
            AutoAdvanceWatcher(
                3, binding.et3, binding.et1, this
            )
        )

        binding.et3.addTextChangedListener(
            AutoAdvanceWatcher(
                3, binding.et4, binding.et2, this
            )
        )

        binding.et4.addTextChangedListener(
            AutoAdvanceWatcher(
                3, null, binding.et3, this
            )
        )
    }

    companion object {
        internal fun refresh(editText: CpfEditText) {
            editText.updateState()
        }
    }

    fun getText(): String {
        return binding.et1.text.toString() + "." + binding.et2.text.toString() + "." + binding.et3.text.toString() + "-" + binding.et4.text.toString()
    }

    private fun updateState() {
        var count = 0
        digits.forEach { count += it.text.length }
        // Only a full eleven characters can be judged; shorter partial input reports InvalidState
        // but keeps the error text hidden while the user is still typing.
        mutableState.value = if (count != 0) {
            if (count == 11) {
                if (!allDigitsSame() && isValidCpf()) {
                    applyErrorState(false)
                    CpfEditState.ValidState
                } else {
                    applyErrorState(true)
                    CpfEditState.InvalidState
                }
            } else {
                applyErrorState(false)
                CpfEditState.InvalidState
            }
        } else {
            applyErrorState(false)
            CpfEditState.EmptyState
        }
    }

    private fun allDigitsSame(): Boolean {
        val charArray1 = HashSet<Char>()
        digits.forEach { editText ->
            editText.text.toString().toCharArray().forEach { charArray1.add(it) }
        }
        // A repeated sequence such as all ones passes the check-digit arithmetic (sum 54, 540 % 11
        // % 10 = 1), so it has to be rejected separately here.
        return charArray1.size == 1
    }

    // Verifies the two CPF check digits.
    private fun isValidCpf(): Boolean {
        // Every entered character must be a decimal digit, because each one is converted with
        // toInt.
        val charArray1 = ArrayList<Int>()
        digits.forEach { editText ->
            editText.text.toString().toCharArray().forEach { charArray1.add(it.toString().toInt()) }
        }
        // Example 111.444.777-35: weights 10 down to 2 give 162, and 1620 % 11 = 3 matches the
        // tenth digit; the second pass with weights 11 down to 2 gives 204, and 2040 % 11 = 5
        // matches the eleventh.
        var sum = 0
        (0..8).forEach { n -> sum += charArray1[n] * (10 - n) }
        var k = ((sum * 10) % 11) % 10
        if (k != charArray1[9]) return false
        sum = 0
        (0..9).forEach { n -> sum += charArray1[n] * (11 - n) }
        k = ((sum * 10) % 11) % 10
        if (k != charArray1[10]) return false
        return true
    }

    var style: Style? = null
        set(value) {
            // Data-class equality skips redrawing when an equal style is assigned again.
            if (field == value) {
                return
            }
            field = value
            updateState()
        }

    private fun applyErrorState(isError: Boolean) {
        if (isError) {
            binding.errorText.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the error text's space, so the fields do not shift.
            binding.errorText.visibility = View.INVISIBLE
        }
        // With a style, the border resource is mutated before setStroke so the recoloured stroke
        // does not alter the shared drawable; without one, the fixed error or normal backgrounds
        // are used.
        val cpfDrawable = style?.let {
            val shape = ContextCompat.getDrawable(
                context, ResourceIds.metamap_country_pick_border
            )?.mutate() as GradientDrawable
            shape.setStroke(
                resources.getDimension(Dimens._1sdp).toInt(),
                if (isError) it.errorColor else it.borderColor
            )
            shape
        } ?: ContextCompat.getDrawable(
            this.context, if (isError) {
                ResourceIds.metamap_bg_et_cpf_error
            } else ResourceIds.metamap_bg_et_cpf_normal
        )
        digits.forEach { editText ->
            editText.background = cpfDrawable
        }
    }
}
