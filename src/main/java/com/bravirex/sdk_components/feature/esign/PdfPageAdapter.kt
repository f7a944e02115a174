/*
 * Shows each page of an open PdfRenderer as one RecyclerView row. The item count is the renderer's
 * page count, and binding a position opens that page and draws it at the given width into the
 * row's image. The renderer itself is created and closed by SignDocFragment.
 */
package com.bravirex.sdk_components.feature.esign

import android.graphics.pdf.PdfRenderer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.binding.PdfDocumentItemBinding
import com.bravirex.sdk_components.core.utils.renderPageToBitmap

internal class PdfPageAdapter(
    private val renderer: PdfRenderer,
    private val pageWidth: Int
) : RecyclerView.Adapter<PdfPageAdapter.PageViewHolder>() {

    private lateinit var binding: PdfDocumentItemBinding

    /**
     * Inside with(holder), binding resolves to the holder's own binding rather than the adapter's
     * field, so each row draws into its own image view.
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int) = with(holder) {
        val page = renderer.openPage(position)
        val bitmap = page.renderPageToBitmap(pageWidth)
        binding.image.setImageBitmap(bitmap)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        binding = PdfDocumentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageViewHolder(binding)
    }

    override fun getItemCount(): Int = renderer.pageCount

    class PageViewHolder(val binding: PdfDocumentItemBinding) : RecyclerView.ViewHolder(binding.root)
}
