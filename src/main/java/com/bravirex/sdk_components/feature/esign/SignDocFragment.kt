/*
 * Shows one document of a multi-step e-sign flow. It asks the shared view model to download the
 * PDF for its index and renders the pages in a list once the download succeeds. The action buttons
 * are enabled only after the user scrolls to the end of the list. Earlier steps show a Next button
 * that calls signDocument, while the last step shows a name field and a Sign button that uploads
 * the typed name. Two collectors map the download and upload states to progress bars, and the
 * PdfRenderer behind the list is held in a field and closed when the view is destroyed.
 */
package com.bravirex.sdk_components.feature.esign

import android.graphics.Typeface
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.PdfSignatureBinding as MetamapFragmentESignBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.eSign.ESignAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.eSign.ESignScrolledToEndEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadProcessedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.core.utils.FileUtils
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import com.bravirex.sdk_components.widget.ScrollEndListener
import com.bravirex.sdk_components.widget.appearance.BorderedEditText
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import kotlin.text.Regex

internal class SignDocFragment : Fragment(LayoutIds.metamap_fragment_e_sign), SdkKoinComponent {

    companion object {
        @JvmStatic
        fun newInstance(index: Int) = SignDocFragment().apply {
            // docIndex reads this value back, falling back to 0 when it is absent.
            arguments = bundleOf("ARG_INDEX" to index)
        }
    }

    private val analyticsSource = "esign"

    private val docIndex: Int by lazy {
        requireArguments().getInt("ARG_INDEX", 0)
    }

    /**
     * The owner is the parent fragment, so every SignDocFragment under the same parent shares this
     * instance, including its stepCount and states.
     */
    private val eSignVM: ESignVM by activityViewModel(
        ownerProducer = { requireParentFragment() }
    )

    private val binding: MetamapFragmentESignBinding by viewBinding(MetamapFragmentESignBinding::bind)

    /**
     * Accepts only ASCII letters, spaces and characters from U+00C0 to U+00FF: "José Pérez"
     * matches, while "O'Brien" fails on the apostrophe. Because of the *, the empty string also
     * matches.
     */
    private val nameRegex = Regex("^[a-zA-Z\\u00C0-\\u00FF ]*$")




    /**
     * Both collections are tied to the view lifecycle and run only while it is at least STARTED,
     * so they stop together with the view.
     */
    private fun collectStates() {
        // pdf
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            eSignVM.downloadState.collect(PdfStateCollector())
        }
        // progress
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            eSignVM.uploadState.collect(ProgressStateCollector())
        }
    }

    private fun setUpViews() {
        // With stepCount 3 and docIndex 0 this gives " (1/3)"; a single-step flow gets no suffix.
        val titlePostFix = if (eSignVM.stepCount > 1)
            " (${docIndex + 1}/${eSignVM.stepCount})"
        else ""
        binding.tvTitle.text = getString(StringResourceIds.metamap_label_signature_title) + titlePostFix
        binding.tvOpenPdf.paint.isUnderlineText = true
        binding.tvOpenPdf.setOnClickListener { shareDocument(it) }

        // Only the last step shows the name field and Sign button; every other step shows only the
        // Next container.
        val lastSign = eSignVM.isLastStep(docIndex)

        binding.clSignatureContainer.visibility =
            if (lastSign) View.VISIBLE
            else View.GONE

        binding.clMoveToNextContainer.visibility =
            if (lastSign) View.GONE
            else View.VISIBLE

        val etName = binding.etName
        etName.textSize = 20f
        val customTypeface: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.caveat_regular)
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A non-empty name switches to the cursive font at 28sp. Clearing the field restores
            // the default typeface at 20sp.
            override fun afterTextChanged(s: Editable?) {
                val newName = s.toString()
                if (newName.isEmpty()) {
                    etName.typeface = null
                    etName.textSize = 20f
                } else {
                    etName.typeface = customTypeface
                    etName.textSize = 28f
                }
                // validate always so the error label stays in sync with the input
                val isValid = isNameValid()
                // All three conditions must hold. isNameValid accepts an empty string, so
                // emptiness is checked separately, and pdfLoaded stays false until the list has
                // been scrolled to its end.
                binding.btnSign.isEnabled = newName.isNotEmpty() &&
                        pdfLoaded &&
                        isValid
            }
        })

        binding.btnNext.setOnClickListener { onNextClick(it) }
        binding.btnSign.setOnClickListener { onSignClick(etName, it) }
    }


    /**
     * Set to true only by the scroll-end listener in setUpRecyclerView.
     */
    private var pdfLoaded = false

    /**
     * The renderer currently backing the list; it is replaced on each successful download and
     * closed in onDestroyView.
     */
    private var pdfRenderer: PdfRenderer? = null

    fun setUpRecyclerView(pdfPath: String) {
        // The old adapter is detached before its renderer is closed, so the list cannot open pages
        // from a closed renderer.
        binding.rvPdf.adapter = null
        pdfRenderer?.close()
        pdfRenderer = null
        val fileDescriptor = ParcelFileDescriptor.open(
            File(pdfPath),
            ParcelFileDescriptor.MODE_READ_ONLY
        )
        val renderer = PdfRenderer(fileDescriptor)
        pdfRenderer = renderer

        // Deferred so that setUpAdapter reads the list width after layout, since an unmeasured
        // view reports 0. The identity check skips the stale renderer if another download or
        // onDestroyView replaced or cleared pdfRenderer before the post ran.
        binding.rvPdf.post {
            if (pdfRenderer === renderer) setUpAdapter(renderer, this)
        }

        // Reaching the end of the list enables Next and re-evaluates Sign with the same name rules
        // as the text watcher, then reports the scroll-to-end analytics event.
        binding.rvPdf.addOnScrollListener(ScrollEndListener {
            pdfLoaded = true
            binding.btnNext.isEnabled = true
            binding.btnSign.isEnabled = binding.etName.text.toString().isNotEmpty() && isNameValid()
            AnalyticsTracking.track(ESignAnalyticsEvent(ESignScrolledToEndEvent(), eSignVM.stepCount))
        })
    }

    private fun setUpAdapter(renderer: PdfRenderer, fragment: SignDocFragment) {
        // The list's current width becomes the render width of every page.
        val pdfPageAdapter = PdfPageAdapter(renderer, fragment.binding.rvPdf.width)
        fragment.binding.rvPdf.adapter = pdfPageAdapter
    }

    private fun shareDocument(view: View) {
        // A null path from the view model leaves the click without effect.
        eSignVM.getDownloadedPath(docIndex)?.let { pdfPath ->
            FileUtils.openPdf(requireContext(), pdfPath)
        }
    }

    private fun onNextClick(view: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserClickedEvent(),
                analyticsSource,
                "nextButton"
            )
        )
        eSignVM.signDocument(docIndex)
    }

    private fun onSignClick(etName: BorderedEditText, view: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserClickedEvent(),
                analyticsSource,
                "signButton"
            )
        )
        eSignVM.uploadDocument(etName.text.toString(), docIndex)
    }

    /**
     * Updates the error label as a side effect, showing it for any non-matching name and hiding it
     * otherwise, so every call keeps the label in sync.
     */
    private fun isNameValid(): Boolean {
        val name = binding.etName.text.toString()
        val isValid = name.matches(nameRegex)
        binding.tvError.visibility = if (isValid) View.INVISIBLE else View.VISIBLE
        return isValid
    }

    // View Model collectors
    // pdf
    private inner class PdfStateCollector : FlowCollector<ESignVM.UiState> {

        /**
         * Drives the PDF loading bar from downloadState. Only Success builds the list, from the
         * downloaded path; any state outside the three handled ones is ignored.
         */
        override suspend fun emit(uiState: ESignVM.UiState) {
            binding.pbPdfLoading.let { v ->
                when (uiState) {
                    is ESignVM.UiState.Loading ->
                        v.visibility = View.VISIBLE
                    is ESignVM.UiState.Success -> {
                        v.visibility = View.GONE
                        setUpRecyclerView(uiState.pdfPath)
                    }
                    is ESignVM.UiState.NotFound ->
                        v.visibility = View.GONE
                    else -> { }
                }
            }
        }
    }

    // progress
    private inner class ProgressStateCollector : FlowCollector<ESignVM.UiState> {

        /**
         * Drives the upload progress bar from uploadState and records the upload-processed
         * analytics event on Uploaded; Error only hides the bar.
         */
        override suspend fun emit(uiState: ESignVM.UiState) {
            binding.pbProgress.let { p ->
                when (uiState) {
                    is ESignVM.UiState.Loading -> p.visibility = View.VISIBLE
                    is ESignVM.UiState.Uploaded -> {
                        p.visibility = View.GONE
                        AnalyticsTracking.track(ESignAnalyticsEvent(UploadProcessedEvent(), eSignVM.stepCount))
                    }
                    is ESignVM.UiState.Error -> p.visibility = View.GONE
                    else -> { }
                }
            }
        }
    }

    private val appearanceManager: AppearanceManager by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Views and listeners are wired before the collectors start, and the download is requested
     * last. The collectors only begin once the view reaches STARTED, so a Success state always
     * finds the list and buttons already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
        collectStates()
        eSignVM.startDownload(docIndex)
        appearanceManager.applyAppearance(view)
    }

    override fun onDestroyView() {
        // The renderer also closes its file descriptor.
        pdfRenderer?.close()
        // Clearing the field also makes any still-pending post in setUpRecyclerView skip adapter
        // setup.
        pdfRenderer = null
        super.onDestroyView()
    }
}
