/*
 * Builds the opening screen of a verification flow. It lists one entry per kind of step through
 * VerificationStepDescriptionAdapter, using a horizontal row when there are exactly two kinds and
 * a vertical list otherwise. It also shows an agreement sentence with two tappable phrases that
 * open external pages. The primary button logs an analytics event and starts verification, and
 * system back cancels the flow. The toolbar hides its back image and offers a language chooser
 * only when the prefetched config fixes no language.
 */
package com.obtafen.mati_sdk.ui.start

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.findView
import com.obtafen.mati_sdk.widgets.MatiToolbar

class StartVerificationFragment : KYCBaseFragment(R.layout.fragment_start_verification) {

    override val screenName = "verificationStart"

    override fun configureToolbar(toolbar: MatiToolbar) {
        super.configureToolbar(toolbar)

        // A null config counts as having no fixed language, so the language chooser stays visible
        // in that case.
        val hasFixedLanguage = kycVm.prefetchedData.config?.fixedLanguage != null

        toolbar.setChooseLanguageVisible(hasFixedLanguage.not())
        toolbar.setBackImageVisibile(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val verificationStepsRV = findView<RecyclerView>(R.id.verificationStepsRV)
        verificationStepsRV.adapter = VerificationStepDescriptionAdapter(flow)

        val layoutManager = (verificationStepsRV.layoutManager as LinearLayoutManager)
        // Steps are counted by class, which is the same rule the adapter uses to remove
        // duplicates. For example, the steps [DocumentUpload, BiometryUpload, DocumentUpload] give
        // 2, which selects horizontal and matches the adapter's small horizontal item layout.
        val differentStepsCount = flow.verificationSteps.map { it::class }.toSet().count()
        layoutManager.orientation = if (differentStepsCount == 2) {
            LinearLayoutManager.HORIZONTAL
        } else {
            LinearLayoutManager.VERTICAL
        }
        setupTerms()

        findView<TextView>(R.id.action_primary).setOnClickListener {
            track(UserAction("primaryButton", Clicked(), screenName))
            navigation.startVerification()
        }

        // The callback is enabled from the start and tied to the view lifecycle. While the view
        // exists, back cancels verification instead of popping this screen, and the callback is
        // removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                navigation.cancelVerification()
            }
        })
    }

    private fun setupTerms() {
        val termsListener = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/termsofservice")))
            }
        }

        val privacyListener = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacypolicy")))
            }
        }

        val termsTextView =
            requireView().findViewById<TextView>(R.id.terms_and_conditions_tv_start_verification_frag)
        // The two arrays are matched by index, so the terms phrase is linked to termsListener and
        // the privacy phrase to privacyListener.
        setClickableString(
            getString(R.string.label_mati_agreement),
            termsTextView,
            arrayOf(
                getString(R.string.label_user_terms_and_cond),
                getString(R.string.label_mati_privacy_notice)
            ),
            arrayOf(termsListener, privacyListener)
        )
    }

    /**
     * Each clickable phrase must occur in wholeValue. If it does not, indexOf returns -1 and
     * setSpan receives a negative start. Only the first occurrence of a phrase is linked, and
     * clickableSpans must be at least as long as clickableValue.
     */
    private fun setClickableString(
        wholeValue: String,
        textView: TextView,
        clickableValue: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ) {
        val wv = SpannableString(wholeValue)
        for (i in clickableValue.indices) {
            val clickedSpan = clickableValue[i]
            wv.setSpan(
                clickableSpans[i],
                wholeValue.indexOf(clickedSpan),
                wholeValue.indexOf(clickedSpan) + clickedSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The transparent highlight stops a tapped phrase from flashing a background colour.
        // LinkMovementMethod is what sends touches to the ClickableSpans; without it the phrases
        // would not respond.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()

        textView.setText(wv, TextView.BufferType.SPANNABLE)
    }
}
