package com.bravirex.sdk_components.feature.document

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickFragment
import com.bravirex.sdk_components.featue_common.ui.country_picker.StateProvincePickFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.fragment.CpfEntryFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentCameraFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentPreviewFragment
import com.bravirex.sdk_components.feature.document.fragment.ProofOfResidenceHintFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectCountryFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectPorTypeFragment
import com.bravirex.sdk_components.feature.document.required_doc.RequiredDocumentsFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.stubs.android.StandInCamera
import java.io.File
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Documents from the public start against the backend stub: the user picks each page as a file
 * (the hint's gallery or attach button; the test answers the picker with a file it makes) or takes
 * it with the camera (the stand-in camera's app answers), the preview checks the face, the upload waits for the stub's verdict over the socket. Each case is
 * a class of its own, so it runs in a JVM of its own (the FileProvider keeps its roots for the
 * process).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
internal abstract class DocumentVerificationTest {

    protected lateinit var activity: VerificationActivity
    protected lateinit var watcher: ScreenWatcher

    protected fun start(flowId: String) {
        activity = ScreenWatcher.launch("stub-client-id", flowId).get()
        watcher = ScreenWatcher(activity)
        reach(StartVerificationFragment::class.java, 90_000)
        click(R.id.btnActionPrimary)
    }

    /** Starts flow-documents and opens the first group's document at [position] of [country]'s list. */
    protected fun openDocument(country: String, position: Int) {
        start("flow-documents")
        reach(RequiredDocumentsFragment::class.java)
        click(R.id.btnActionPrimary)
        reach(SelectDocumentFragment::class.java)
        choose(R.id.tvSelectedCountry, CountryPickFragment::class.java, country)
        reach(SelectDocumentFragment::class.java)
        clickRow(R.id.rvDocuments, position = position)
        click(R.id.btnActionPrimary)
    }

    /** Picks [country] on the document's country screen and goes on. */
    protected fun pickCountry(country: String) {
        reach(SelectCountryFragment::class.java)
        choose(R.id.tvCountryName, CountryPickFragment::class.java, country)
        reach(SelectCountryFragment::class.java)
        click(R.id.btnActionPrimary)
    }

    /** Waits for a screen of [type] other than [not]. */
    protected fun <T : Fragment> reach(type: Class<T>, timeout: Long = 30_000, not: Fragment? = null): T {
        val reached = watcher.runUntil(timeout) { watcher.currentScreen().let { type.isInstance(it) && it !== not && it!!.view != null } }
        assertTrue("reached ${type.simpleName}, not ${watcher.currentScreen()?.javaClass?.simpleName}", reached)
        return type.cast(watcher.currentScreen())!!
    }

    protected fun view(id: Int): View = watcher.currentScreen()!!.requireView().findViewById(id)

    protected fun click(id: Int) = view(id).performClick()

    /** Clicks the row of a list that shows [text] (or the row at [position]), once the list shows it. */
    protected fun clickRow(listId: Int, text: String? = null, position: Int = 0) {
        var row: View? = null
        assertTrue("row ${text ?: position}", watcher.runUntil(10_000) {
            val list = view(listId) as RecyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = if (text != null) (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.hasText(text) }
            else list.findViewHolderForAdapterPosition(position)?.itemView
            row != null
        })
        row!!.performClick()
    }

    private fun View.hasText(text: String): Boolean = when (this) {
        is android.widget.TextView -> isShown && this.text.toString() == text
        is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    /** Picks [country] (or a region) on the picker that [fieldId] opens. */
    protected fun choose(fieldId: Int, picker: Class<out Fragment>, country: String) {
        click(fieldId)
        reach(picker)
        (view(R.id.etSearchCountry) as EditText).setText(country)
        clickRow(R.id.rvCountries, country)
    }

    /** Answers the file picker that [buttonId] opens with [file], as the device's documents app would. */
    protected fun pick(buttonId: Int, file: File) {
        click(buttonId)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.metamap.provider", file)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Picks a page on the hint screen and uploads it from the preview. */
    protected fun uploadPage(hint: Fragment, buttonId: Int, file: File) {
        reach(hint.javaClass)
        pick(buttonId, file)
        reach(DocumentPreviewFragment::class.java)
        click(R.id.ivUploadCTA)
    }

    /** Takes a page with the camera (the stand-in camera app answers with [file]) and uploads it from the preview. */
    protected fun photographPage(hint: Fragment, file: File) {
        reach(hint.javaClass)
        click(R.id.btnActionPrimary)
        reach(DocumentCameraFragment::class.java)
        assertTrue(watcher.runUntil(20_000) { StandInCamera.answer(activity, file) })
        reach(DocumentPreviewFragment::class.java)
        click(R.id.ivUploadCTA)
    }

    /** A document picture: a card, with a face when [face], striped by [seed]. */
    protected fun card(name: String, face: Boolean, seed: Int): File {
        val bitmap = Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(190, 205, 230))
        val paint = Paint().apply { color = Color.rgb(40, 60, 120) }
        for (i in 0 until 6) canvas.drawRect(420f, 120f + i * 70, 420f + 80 * (seed + i % 3), 150f + i * 70, paint)
        if (face) canvas.drawOval(80f, 120f, 340f, 480f, paint.apply { color = Color.rgb(224, 172, 140) })
        return sdkFile("$name.jpg").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
    }

    /** A one-page PDF with a line of text. */
    protected fun pdf(name: String): File {
        val content = "BT /F1 18 Tf 72 770 Td (Utility bill, 1 Main Street) Tj ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream")
        val body = objects.mapIndexed { i, o -> "${i + 1} 0 obj\n$o\nendobj\n" }.joinToString("")
        return sdkFile("$name.pdf").apply { writeText("%PDF-1.4\n${body}trailer\n<< /Root 1 0 R >>\n%%EOF\n") }
    }

    // Files the device's documents app hands over: the FileProvider shares the SDK's data directory.
    private fun sdkFile(name: String) = File(activity.filesDir, "sdkData").apply { mkdirs() }.let { File(it, name) }

    protected fun finishAndReadStub(): JSONObject {
        reach(VerificationSuccessFragment::class.java)
        click(R.id.btnActionPrimary)
        assertTrue(watcher.runUntil(5_000) { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val id = shadowOf(activity).resultIntent.getStringExtra("ARG_VERIFICATION_ID")
        return JSONObject(URL("https://api.idcheck.example/stub/verifications/$id").readText())
    }

    protected fun JSONObject.documentInput(group: Int): JSONObject =
        getJSONArray("inputs").let { inputs -> (0 until inputs.length()).map { inputs.getJSONObject(it) } }
            .first { it.getString("id").endsWith("document-photo") && it.optInt("group", -1) == group }
}

internal class NationalIdAndProofOfResidenceTest : DocumentVerificationTest() {

    @Test
    fun `a Brazilian national id front and back, a rejected page retried, then a PDF proof of residence`() {
        openDocument("Brazil", position = 0) // the group lists national id, driving licence, passport

        val front = reach(DocumentHintFragment::class.java)
        val face = card("front", face = true, seed = 1)
        uploadPage(front, R.id.btnActionSecondary, face)
        // the back: the same picture again is rejected by the stub; retry leads back to the hint
        val back = reach(DocumentHintFragment::class.java, not = front)
        for (file in listOf(face, card("back", face = false, seed = 2))) {
            uploadPage(back, R.id.btnActionSecondary, file)
            reach(CpfEntryFragment::class.java)
            click(R.id.btnSkipSubmit)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSkipSubmit).performClick()
            if (file == face) {
                reach(BaseErrorFragment::class.java)
                click(R.id.btnActionPrimary)
            }
        }

        // proof of residence: country, type, a PDF attached
        pickCountry("Brazil")
        reach(SelectPorTypeFragment::class.java)
        click(R.id.btnActionPrimary)
        uploadPage(reach(ProofOfResidenceHintFragment::class.java), R.id.btnActionSecondary, pdf("bill"))

        val stub = finishAndReadStub()
        val id = stub.documentInput(0).getJSONObject("data")
        assertEquals("national-id", id.getString("documentType"))
        assertEquals("BR", id.getString("country"))
        assertTrue(id.getBoolean("complete"))
        assertEquals("proof-of-residency", stub.documentInput(1).getJSONObject("data").getString("documentType"))
    }
}

internal class PassportTest : DocumentVerificationTest() {

    @Test
    fun `a passport has one page`() {
        start("flow-document-single")
        pickCountry("Mexico")
        uploadPage(reach(DocumentHintFragment::class.java), R.id.btnActionSecondary, card("passport", face = true, seed = 3))

        val passport = finishAndReadStub().documentInput(0).getJSONObject("data")
        assertEquals("passport", passport.getString("documentType"))
        assertTrue(passport.getBoolean("complete"))
    }
}

internal class DrivingLicenceTest : DocumentVerificationTest() {

    @Test
    fun `a US driving licence names its state, and the proof of residence is skipped`() {
        StandInCamera.install(RuntimeEnvironment.getApplication())
        openDocument("United States", position = 1)
        reach(SelectCountryFragment::class.java)
        // a country picked here that needs a region can still be changed
        for (country in listOf("Canada", "United States")) {
            choose(R.id.tvCountryName, CountryPickFragment::class.java, country)
            reach(SelectCountryFragment::class.java)
        }
        choose(R.id.tvCountryRegion, StateProvincePickFragment::class.java, "Texas")
        reach(SelectCountryFragment::class.java)
        click(R.id.btnActionPrimary)

        val front = reach(DocumentHintFragment::class.java)
        photographPage(front, card("licence", face = true, seed = 4))
        uploadPage(reach(DocumentHintFragment::class.java, not = front), R.id.btnActionSecondary, card("licence-back", face = false, seed = 5))

        reach(SelectCountryFragment::class.java)
        click(R.id.utvSkip)

        val stub = finishAndReadStub()
        val licence = stub.documentInput(0).getJSONObject("data")
        assertEquals("driving-license", licence.getString("documentType"))
        assertEquals("TX", licence.getString("region"))
        assertTrue(stub.documentInput(1).getJSONObject("data").getBoolean("skipped"))
    }
}

internal class NationalIdOmitTest : DocumentVerificationTest() {

    @Test
    fun `a national id's back page is labelled as the back, and omitting it moves the flow on`() {
        openDocument("Argentina", position = 0)

        val front = reach(DocumentHintFragment::class.java)
        uploadPage(front, R.id.btnActionSecondary, card("front", face = true, seed = 6))
        reach(DocumentHintFragment::class.java, not = front)
        assertEquals(activity.getString(R.string.metamap_label_national_id), (view(R.id.tvTitleDocumentHint) as TextView).text)
        assertEquals(activity.getString(R.string.metamap_label_back_side), (view(R.id.tvDocSide) as TextView).text)
        click(R.id.utvOmit)

        reach(SelectCountryFragment::class.java)
        click(R.id.utvSkip)
        val id = finishAndReadStub().documentInput(0).getJSONObject("data")
        assertEquals("national-id", id.getJSONObject("omitted").getString("documentType"))
        assertTrue(id.getBoolean("complete"))
    }
}

internal class CustomDocumentTest : DocumentVerificationTest() {

    @Test
    fun `a document the flow defines is titled by its id and has one page`() {
        start("flow-document-custom")
        pickCountry("Mexico")
        val hint = reach(DocumentHintFragment::class.java)
        assertEquals("tax-certificate", (view(R.id.tvTitleDocumentHint) as TextView).text)
        // the flow gives no example picture: the picture's spinner goes
        assertTrue(watcher.runUntil(5_000) { view(R.id.pbProgressPhoto).visibility != View.VISIBLE })
        uploadPage(hint, R.id.btnActionSecondary, card("certificate", face = false, seed = 7))

        val custom = finishAndReadStub().documentInput(0).getJSONObject("data")
        assertEquals("tax-certificate", custom.getString("documentType"))
        assertTrue(custom.getBoolean("complete"))
    }
}
