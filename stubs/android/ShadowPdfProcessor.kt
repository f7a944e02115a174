// Stand-in for the PDF engine (pdfium) that Android's PdfRenderer drives and that Robolectric lacks:
// a Robolectric shadow of android.graphics.pdf.PdfProcessor, named in src/test/resources/robolectric.properties.
// It reads a PDF's pages (/Type /Page) and their MediaBox sizes, and renders a page as white paper
// with the text lines its content stream shows (Tj); PdfRenderer and its pages run as on a device.
package com.bravirex.stubs.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfProcessor
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = PdfProcessor::class, isInAndroidSdk = false, minSdk = 35)
class ShadowPdfProcessor {

    private class Page(val width: Int, val height: Int, val lines: List<String>)

    private var pages: List<Page> = emptyList()

    /**
     * The load parameters, including any password, are ignored in this stub; the real engine uses
     * the password to open an encrypted file.
     */
    @Implementation
    protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        val text = FileInputStream(input.fileDescriptor).use { it.readBytes() }.toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
        val objects = Regex("""(\d+) 0 obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(text)
            .associate { it.groupValues[1] to it.groupValues[2] }
        pages = objects.values.filter { Regex("""/Type\s*/Page\b""").containsMatchIn(it) }.map { page ->
            val box = Regex("""/MediaBox\s*\[([^\]]*)]""").find(page)?.groupValues?.get(1)
                ?.trim()?.split(Regex("\\s+"))?.map { it.toFloat().toInt() } ?: listOf(0, 0, 612, 792)
            val contents = Regex("""/Contents\s+(\d+) 0 R""").find(page)?.groupValues?.get(1)?.let { objects[it] } ?: ""
            val lines = Regex("""\(((?:\\.|[^\\)])*)\)\s*Tj""").findAll(contents)
                .map { it.groupValues[1].replace(Regex("""\\(.)"""), "$1") }.toList()
            Page(box[2] - box[0], box[3] - box[1], lines)
        }
        if (pages.isEmpty()) throw IOException("file not in PDF format or corrupted")
    }

    @Implementation
    protected fun getNumPages(): Int = pages.size

    @Implementation
    protected fun getPageWidth(index: Int): Int = pages[index].width

    @Implementation
    protected fun getPageHeight(index: Int): Int = pages[index].height

    /**
     * The clip, transform, render parameters and print flag are ignored here, and the page is only
     * scaled to the bitmap's width; the real renderer applies the given clip and transform.
     */
    @Implementation
    protected fun renderPage(index: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, forPrint: Boolean) {
        val page = pages[index]
        val scale = bitmap.width / page.width.toFloat()
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 14 * scale }
        page.lines.forEachIndexed { i, line -> canvas.drawText(line, 48 * scale, (72 + 28 * i) * scale, paint) }
    }

    @Implementation
    protected fun retainPage(index: Int) = Unit

    @Implementation
    protected fun releasePage(index: Int) = Unit

    @Implementation
    protected fun ensurePdfDestroyed() {
        pages = emptyList()
    }
}
