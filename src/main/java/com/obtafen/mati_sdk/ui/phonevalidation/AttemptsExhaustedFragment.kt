package com.obtafen.mati_sdk.ui.phonevalidation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.widgets.MatiToolbar

internal class AttemptsExhaustedFragment : KYCBaseFragment(R.layout.fragment_attempts_exhausted) {
    companion object {
        private const val ARG_VERIFICATION_TYPE = "ARG_VERIFICATION_TYPE"

        fun destination(type: VerificationType): MatiDestination =
            MatiDestination(
                R.id.to_attemptExhausted,
                Bundle().apply { putString(ARG_VERIFICATION_TYPE, type.name) },
            )
    }

    override val screenName: String = "error"

    private lateinit var actionPrimaryTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var mainIv: ImageView

    /**
     * Round-trips the enum name stored by destination(). A missing argument or an unknown name
     * throws on first access.
     */
    private val verificationType: VerificationType by lazy {
        VerificationType.valueOf(
            requireArguments().getString(ARG_VERIFICATION_TYPE)!!,
        )
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        super.configureToolbar(toolbar)
        toolbar.backImageVisibile = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound first, since the next two steps read the lateinit fields.
        initViews(view)
        setUpListeners()
        setUpViews()
    }

    private fun initViews(view: View) =
        with(view) {
            actionPrimaryTv = findViewById(R.id.action_primary)
            titleTv = findViewById(R.id.title_tv)
            mainIv = findViewById(R.id.main_iv)
        }

    private fun setUpListeners() {
        actionPrimaryTv.setOnClickListener {
            navigation.cancelVerification()
        }

        val callback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Nothing. Disable back pressed
                }
            }
        // Tied to viewLifecycleOwner, so back is blocked only while this view exists. The enabled
        // callback swallows back, leaving the primary action as the only way out.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun setUpViews() {
        // Only email verification changes the text and image; every other type keeps the layout's
        // defaults.
        if (verificationType == VerificationType.EMAIL_VERIFICATION) {
            actionPrimaryTv.text = getString(R.string.label_close)
            titleTv.text = getString(R.string.error_description_too_many_resends)
            mainIv.setImageResource(R.drawable.ic_email_verification_step)
        }
    }
}
