/*
 * Outcomes of a PDF check: a PDF path, a non-PDF path, or nothing.
 */
package com.bravirex.sdk_components.core.utils

internal sealed class PdfCheckResult {

    data class Success(val pathToPdf: String) : PdfCheckResult()

    data class NotPdfFile(val pathToNonPdf: String) : PdfCheckResult()

    object Empty : PdfCheckResult()
}
