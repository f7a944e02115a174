/*
 * Screen that collects a CPF number for a national ID document page before the upload step. It
 * reads a DocPageStep and two flags from its arguments and shows the document title, a
 * country/number line and the captured image. It then watches the CPF input's state flow to
 * configure the single action button. A valid entry stores the typed value as DocMetadata and
 * moves to DocumentUploadFragment. An empty entry offers a skip dialog that moves there with the
 * step unchanged, and an invalid entry disables the button.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.CpfInputBinding
import com.bravirex.sdk_components.common.models.clean.DocMetadata
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.core.utils.loadFileIntoView
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.widget.MetamapIconButton
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.launch

internal class CpfEntryFragment :  BaseVerificationFragment(LayoutIds.metamap_fragment_cpf_entry) {
    private val binding by ViewBindingProperty { fragment: Fragment -> CpfInputBinding.bind(fragment.requireView()) }
    override val screenName: String = "cpfEntryFragment"

    /**
     * The !! throws if the bundle lacks ARG_DOC_PAGE, so the fragment must be built through
     * create. Being lazy, it is first read in bindCardInfo during onViewCreated.
     */
    private val docPageStep by lazy { requireArguments().getParcelable<DocPageStep<NationalId>>(ARG_DOC_PAGE)!! }
    private val showFrames by lazy { requireArguments().getBoolean(ARG_SHOW_FRAMES) }
    private val canOmit by lazy { requireArguments().getBoolean(ARG_CAN_OMIT) }
    private val appearanceData: AppearanceData by lazy { appearanceManager.appearanceData }

    companion object {
        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_SHOW_FRAMES = "ARG_SHOW_FRAMES"
        private const val ARG_CAN_OMIT = "ARG_CAN_OMIT"

        /**
         * Accepts any DocPageStep, but the fragment casts the document to NationalId in
         * bindCardInfo and the click handler, so another document type throws ClassCastException
         * there.
         */
        fun create(
            docPageStep: DocPageStep<*>,
            showFrames: Boolean,
            canOmit: Boolean
        ) = NavDestination(
            ViewIds.toCpfEntry,
            Bundle().also {
                it.putParcelable(ARG_DOC_PAGE, docPageStep)
                it.putBoolean(ARG_SHOW_FRAMES, showFrames)
                it.putBoolean(ARG_CAN_OMIT, canOmit)
            }
        )
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setBackImageVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindCardInfo()
        setUpListeners()
    }

    private fun setUpListeners() {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        // Each emitted state rewrites the button's text, enabled flag and alpha.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.cpfInput.state.collect { state ->
                when(state) {
                    is CpfEditText.CpfEditState.ValidState -> {
                        binding.actionButton.text = getString(StringResourceIds.metamap_cpf_button_submit)
                        binding.actionButton.isEnabled = true
                        binding.actionButton.alpha = 1f

                        // The listener is re-registered on every valid emission and reads the
                        // input text at click time, not at emission time.
                        binding.actionButton.setOnDebouncedClickListener {
                            // The nested copies keep every other field of the step, page and
                            // NationalId, replacing only docMetadata with the entered CPF.
                            val currentStep = docPageStep.copy(
                                docPage = docPageStep.docPage.copy(
                                    document = (docPageStep.docPage.document as NationalId).copy(
                                        docMetadata = DocMetadata(binding.cpfInput.getText())
                                    )
                                )
                            )
                            navigation.navigate(
                                DocumentUploadFragment.createNavigation(
                                    currentStep,
                                    showFrames,
                                    canOmit
                                )
                            )
                        }
                    }
                    is CpfEditText.CpfEditState.EmptyState -> {
                        binding.actionButton.text = getString(StringResourceIds.metamap_cpf_button_skip_submit)
                        binding.actionButton.isEnabled = true
                        binding.actionButton.alpha = 1f

                        // An empty CPF can only proceed after the user confirms in the skip
                        // dialog.
                        binding.actionButton.setOnDebouncedClickListener {
                            showSkipDialog()
                        }
                    }
                    is CpfEditText.CpfEditState.InvalidState -> {
                        // The listener set by an earlier state stays attached, but it cannot fire
                        // while the button is disabled.
                        binding.actionButton.text = getString(StringResourceIds.metamap_cpf_button_submit)
                        binding.actionButton.isEnabled = false
                        binding.actionButton.alpha = 0.5f
                    }
                }
            }
        }
    }

    private fun bindCardInfo() {
        val nationalId = (docPageStep.docPage.document as NationalId)
        // With a country and number "123", this gives "<country name>, 123". With only a country,
        // it gives the name alone. Without a country, it gives an empty string even when a number
        // exists.
        val description = if (nationalId.country != null && !nationalId.number.isNullOrBlank()) {
            String.format(
                "%s, %s",
                nationalId.country?.name,
                nationalId.number
            )
        } else if (nationalId.country != null) {
            String.format("%s", nationalId.country?.name)
        } else {
            ""
        }
        binding.title.text = DocumentResources.getDocumentTitle(requireContext(), nationalId)
        binding.countrySubtitle.text = description
        binding.imageView.loadFileIntoView(docPageStep.filePath)
    }

    private fun showSkipDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(LayoutIds.metamap_alert_dialog, null)
        // Appearance is applied to the inflated view before it is handed to the builder.
        appearanceManager.applyAppearance(dialogView)

        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        // Despite the local name, this button continues the flow by navigating on with the
        // original docPageStep, so no DocMetadata is attached.
        val btnCancel: MetamapIconButton = dialogView.findViewById(ViewIds.btnSkipSubmit)

        btnCancel.setOnClickListener { view ->
            dialog.cancel()
            navigation.navigate(
                DocumentUploadFragment.createNavigation(
                    docPageStep,
                    showFrames,
                    canOmit
                )
            )
        }
        val close: ImageView = dialogView.findViewById(ViewIds.ivClose)

        // Closing only dismisses the dialog and leaves the user on this screen.
        close.setOnClickListener { view ->
            dialog.cancel()
        }

        // Replaces the dialog window's default background with a transparent one, so only the
        // inflated layout's own drawing shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
    }
}
