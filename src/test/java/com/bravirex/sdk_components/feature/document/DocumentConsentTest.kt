/*
 * Runs flow-consent through the shared document-test helpers: pick a country and document, upload
 * pages, then read the stub's record of the verification. After a Brazilian national id and a
 * skipped CPF entry, the consent screen appears and its link opens the privacy policy. Accept
 * stays disabled until the box is ticked, and the stub then records a consent id and timestamp.
 * After a passport, the consent input carries no data.
 */
package com.bravirex.sdk_components.feature.document

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickFragment
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.fragment.CpfEntryFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentConsentFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** flow-consent: a document, then the consent step. Each case is a class of its own, as the document tests are. */
internal abstract class DocumentConsentTest : DocumentVerificationTest() {

    /** Picks the document at [row] of [country] (the group lists national id, passport). */
    protected fun pickDocument(country: String, row: Int) {
        start("flow-consent")
        reach(SelectDocumentFragment::class.java)
        choose(R.id.tvSelectedCountry, CountryPickFragment::class.java, country)
        // The country picker returns to the document list, which must be reached again before a
        // row can be clicked.
        reach(SelectDocumentFragment::class.java)
        // In the Brazilian group row 0 is the national id and row 1 the passport, as the cases
        // below use.
        clickRow(R.id.rvDocuments, position = row)
        click(R.id.btnActionPrimary)
    }

    /**
     * Finds the input with id additional-consent in the stub's record; first() fails the test if
     * there is none.
     */
    protected fun JSONObject.consentInput(): JSONObject =
        getJSONArray("inputs").let { inputs -> (0 until inputs.length()).map { inputs.getJSONObject(it) } }
            .first { it.getString("id") == "additional-consent" }
}

internal class ConsentAfterBrazilianIdTest : DocumentConsentTest() {

    @Test
    fun `after a Brazilian national id the consent is shown, its link opens the privacy policy, and accept is recorded`() {
        pickDocument("Brazil", 0)
        val front = reach(DocumentHintFragment::class.java)
        // The hint's secondary button opens the file picker; the front carries a face, the back
        // none.
        uploadPage(front, R.id.btnActionSecondary, card("front", face = true, seed = 1))
        // not = front makes the wait hold out for a new hint instance, the back page's, instead of
        // matching the front's screen.
        uploadPage(reach(DocumentHintFragment::class.java, not = front), R.id.btnActionSecondary, card("back", face = false, seed = 2))
        reach(CpfEntryFragment::class.java)
        click(R.id.btnSkipSubmit)
        // Skipping the CPF asks for confirmation in a dialog whose own button carries the same id.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSkipSubmit).performClick()

        reach(DocumentConsentFragment::class.java)
        val message = view(R.id.tvConsentMessage) as TextView
        (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.first().onClick(message)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("/stub/privacy-policy"))
        assertFalse(view(R.id.btnActionPrimary).isEnabled)
        (view(R.id.cbUserConsent) as CheckBox).isChecked = true
        click(R.id.btnActionPrimary)

        val consent = finishAndReadStub().consentInput()
        assertEquals(200, consent.getInt("status"))
        assertEquals("privacy-consent", consent.getJSONObject("data").getString("consentId"))
        // signedAt must be a UTC timestamp with a four-digit year, milliseconds and a Z suffix.
        assertTrue(consent.getJSONObject("data").getString("signedAt").matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))
    }
}

internal class ConsentAfterPassportTest : DocumentConsentTest() {

    @Test
    fun `after a passport the consent step is skipped`() {
        pickDocument("Brazil", 1)
        // A passport has one page, and the flow then runs to the end with no consent screen.
        uploadPage(reach(DocumentHintFragment::class.java), R.id.btnActionSecondary, card("passport", face = true, seed = 3))

        val stub = finishAndReadStub()
        assertEquals("passport", stub.documentInput(0).getJSONObject("data").getString("documentType"))
        // isNull holds whether data is JSON null or absent, so either form of an untouched consent
        // passes.
        assertTrue(stub.consentInput().isNull("data"))
    }
}
