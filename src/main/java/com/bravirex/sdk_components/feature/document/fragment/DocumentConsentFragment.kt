/*
 * Shows a consent screen in the document verification flow and moves on once the user's consent
 * has been uploaded. On creation it asks the view model whether consent is needed and skips ahead
 * if not. Once the view exists it collects the view model's state. Idle builds the consent text
 * and wires the checkbox and button. Loading shows progress. Success moves to the next step, and
 * Error leaves this screen and opens an error screen. The text is either a formatted credit-check
 * message or a spanned message whose two links open the privacy policy URL.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ConsentBinding as MetamapFragmentDocumentConsentBinding
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.core.utils.FileUtils
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory.createErrorScreenData
import com.bravirex.sdk_components.feature.document.viewmodel.DocumentConsentViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder

internal class DocumentConsentFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_document_consent) {

    override val screenName: String
        get() = "DocumentConsentFragment"

    private val viewModel: DocumentConsentViewModel by viewModel()
    private val binding by ViewBindingProperty { fragment: Fragment ->
        MetamapFragmentDocumentConsentBinding.bind(fragment.requireView())
    }
    /**
     * Supplies the prefetched SDK config, which is read only when a privacy link is tapped.
     */
    private val dependency: PrefetchDataHolder by inject()

    /**
     * Read lazily on first use in setupContent; requireArguments throws if the fragment has no
     * arguments bundle, and a bundle without the key yields false.
     */
    private val isBrazilianCreditCheck: Boolean by lazy {
        requireArguments().getBoolean(ARG_BRAZILIAN_CREDIT_CHECK)
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setCloseImageVisible(true)
        toolbar.setBackImageVisible(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked on every creation, including recreation, so a flow that no longer needs consent
        // never waits on this screen.
        if (!viewModel.needsConsent()) {
            navigation.navigateToNextStep()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeConsentUploadState()
    }

    private fun observeConsentUploadState() {
        // Collection pauses below STARTED and is tied to the view lifecycle, so state is never
        // applied to a binding whose view has been destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                handleState(state)
            }
        }
    }

    private suspend fun handleState(state: DocumentConsentViewModel.ConsentState) {
        // Each state arrival drives one UI action; an Idle emission rebuilds the text and
        // re-attaches the listeners.
        when (state) {
            is DocumentConsentViewModel.ConsentState.Idle -> setupContent()
            is DocumentConsentViewModel.ConsentState.Loading -> showLoadingState(true)
            is DocumentConsentViewModel.ConsentState.Success -> onConsentUploaded()
            is DocumentConsentViewModel.ConsentState.Error -> showError(state.error)
        }
    }

    private fun setupContent() {
        val consentTextContent = if (isBrazilianCreditCheck) {
            // The business name fills three format placeholders in the string resource; a null
            // name becomes an empty string in each.
            buildCreditCheckText(verificationFlow.businessName.orEmpty())
        } else {
            buildConsentText()
        }

        binding.consentMessageText.apply {
            // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
            // highlight stops a colored background from flashing on the tapped link.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            text = consentTextContent
        }

        // Starts the button in step with the checkbox, which may already be checked after a state
        // restore.
        setButtonEnabled(binding.consentCheckBox.isChecked)
        binding.actionPrimaryButton.setOnClickListener {
            // A new timestamp is taken on every tap.
            viewModel.uploadConsent(FileUtils.getCurrentUtcTimestamp())
        }
        binding.consentCheckBox.setOnCheckedChangeListener { _, isChecked ->
            setButtonEnabled(isChecked)
        }
    }

    private fun buildCreditCheckText(businessName: String): String {
        return getString(
            StringResourceIds.metamap_credit_check_text_label,
            businessName,
            businessName,
            businessName
        )
    }

    private fun buildConsentText(): SpannedString {
        val privacyPolicyTextClickable = getString(StringResourceIds.metamap_credit_check_Privacy_Policy)
        val privacyPolicyTextClickable2 = getString(StringResourceIds.metamap_credit_check_Privacy_Notice)
        val consentMessage = getString(StringResourceIds.metamap_columbia_credit_check_text)
        val secondText = getString(StringResourceIds.metamap_credit_check_text_label_2)

        // The result is the consent message, the first link text, a blank line, the second message
        // and the second link text, each on its own line.
        val fullText = "$consentMessage\n$privacyPolicyTextClickable\n\n$secondText\n$privacyPolicyTextClickable2"
        val spannableString = SpannableStringBuilder()
        spannableString.append(fullText)

        // Example: with a 10-character consent message and a 6-character link text, the newline
        // puts the link at 11 and endIndex1 at 17.
        val startIndex1 = fullText.indexOf(privacyPolicyTextClickable)
        val endIndex1 = startIndex1 + privacyPolicyTextClickable.length

        // lastIndexOf anchors the second link on its final occurrence, which is at the very end of
        // fullText.
        val startIndex2 = fullText.lastIndexOf(privacyPolicyTextClickable2)
        val endIndex2 = startIndex2 + privacyPolicyTextClickable2.length

        // Each link gets its own span instance, though both open the same URL.
        spannableString.setSpan(
            createPrivacyPolicySpan(),
            startIndex1,
            endIndex1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            createPrivacyPolicySpan(),
            startIndex2,
            endIndex2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Returns an immutable copy, so the TextView's text cannot be changed through the builder.
        return SpannedString(spannableString)
    }


    private fun createPrivacyPolicySpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Falls back to the default URL when there is no prefetched config or the config has
            // no privacy policy URL.
            val imageUrl = dependency.sdkConfig?.privacyPolicyUrl ?: DEFAULT_PRIVACY_POLICY_URL
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl))
            startActivity(intent)
        }
    }


    private fun setButtonEnabled(isEnabled: Boolean) {
        binding.actionPrimaryButton.isEnabled = isEnabled
    }

    private fun showLoadingState(isLoading: Boolean) {
        binding.pbProgress.isVisible = isLoading
    }


    private fun onConsentUploaded() {
        // Progress is hidden before leaving, because the state collector stops with this view.
        showLoadingState(false)
        navigation.navigateToNextStep()
    }

    private fun showError(error: VerificationError) {
        showLoadingState(false)
        // This screen is left first, and the error screen is then opened. Its icon, texts and
        // error all come from the error's mediaVerificationError.
        navigation.navigateUp()
        val errorSource = error.mediaVerificationError
        navigation.navigate(
            BaseErrorFragment.createNavigation(
                createErrorScreenData(
                    iconRes = errorSource.iconRes,
                    title = getString(errorSource.titleRes),
                    description = getString(errorSource.descriptionRes),
                    buttonText = getString(errorSource.buttonTextRes),
                    error = errorSource,
                )
            )
        )
    }

    companion object {
        private const val ARG_BRAZILIAN_CREDIT_CHECK =
            "ARG_BRAZILIAN_CREDIT_CHECK"
        private const val DEFAULT_PRIVACY_POLICY_URL = "https://privacy-policy.example/privacypolicy"

        /**
         * Creates the navigation destination carrying the credit-check flag, which
         * isBrazilianCreditCheck reads back.
         */
        internal fun newInstance(brazilianCreditCheck: Boolean) =
            NavDestination(
                actionId = ViewIds.toDocumentConsent,
                args = bundleOf(ARG_BRAZILIAN_CREDIT_CHECK to brazilianCreditCheck),
            )
    }
}
