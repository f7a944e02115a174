/*
 * Tests the CPF entry widget alone, placed as the content of a bare Robolectric activity. The
 * widget's four fields are found by id and filled part by part. Each part is typed only after its
 * field takes focus, which is the order a user produces. The tests check three things: focus
 * moving between fields, the state published in cpf.state.value, and the separated text from
 * getText(), together with the error label's visibility.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.bravirex.metamap_sdk.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpfEditTextTest {

    private lateinit var cpf: CpfEditText

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The AppCompat theme is applied before CpfEditText is constructed, so the widget is built
        // against that theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        cpf = CpfEditText(activity)
        activity.setContentView(cpf)
    }

    /**
     * The !! fails the test at once if an id is missing from the widget's layout.
     */
    private fun field(id: Int): EditText = cpf.findViewById<EditText>(id)!!

    private fun errorVisibility() = cpf.findViewById<View>(ViewIds.tvTextError)!!.visibility

    /**
     * zip stops at the shorter list, so type("529", "982") fills only et1 and et2. Four parts of
     * 3, 3, 3 and 2 digits give the eleven digits of a CPF.
     */
    private fun type(vararg parts: String) {
        listOf(ViewIds.et1, ViewIds.et2, ViewIds.et3, ViewIds.et4).zip(parts).forEach { (id, part) ->
            field(id).requestFocus()
            field(id).setText(part)
        }
    }

    @Test
    fun `a full field moves on, an emptied one moves back`() {
        field(ViewIds.et1).requestFocus()
        field(ViewIds.et1).setText("529")
        // Three digits fill et1, so focus is expected to have moved on to et2.
        assertTrue(field(ViewIds.et2).hasFocus())

        // Emptying et2 while it holds focus should hand focus back to et1.
        field(ViewIds.et2).setText("")
        assertTrue(field(ViewIds.et1).hasFocus())
    }

    @Test
    fun `a number with right check digits is valid and reads with separators`() {
        type("529", "982", "247", "25")

        assertEquals(CpfEditText.CpfEditState.ValidState, cpf.state.value)
        // The four parts "529", "982", "247" and "25" come back joined with dots after the first
        // two groups and a dash before the last.
        assertEquals("529.982.247-25", cpf.getText())
        // INVISIBLE rather than GONE is expected, so the label keeps its space in the layout.
        assertEquals(View.INVISIBLE, errorVisibility())
    }

    @Test
    fun `a wrong check digit or one digit repeated is invalid and shows the error`() {
        // Only the last digit differs from the valid number above (25 becomes 26).
        type("529", "982", "247", "26")
        assertEquals(CpfEditText.CpfEditState.InvalidState, cpf.state.value)
        assertEquals(View.VISIBLE, errorVisibility())

        // The same fields are overwritten in place. A single repeated digit is expected to be
        // refused by itself.
        type("111", "111", "111", "11")
        assertEquals(CpfEditText.CpfEditState.InvalidState, cpf.state.value)
    }
}
