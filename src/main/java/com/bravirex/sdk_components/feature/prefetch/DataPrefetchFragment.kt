/*
 * Shows a placeholder screen while verification flow data is prefetched, then reacts to the view
 * model's PrefetchState stream. The placeholder is made of shimmer views and two info messages
 * that swap about every 2.5 seconds. Idle starts that animation. Loading hands control to the host
 * VerificationActivity's navigation and stops the animation. Failure stops it and fills an error
 * panel whose button either finishes the activity or asks the view model to load again. The
 * toolbar arrives through initToolbar, and the timer is kept in a field so each start can cancel
 * the previous one.
 */
package com.bravirex.sdk_components.feature.prefetch

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.locale.LocaleManager
import app.prefetch.state.PrefetchState
import com.bravirex.metamap_sdk.Dimens
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.binding.ConnectionSlowBinding as MetamapFragmentDataPrefetchBinding
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.VerificationErrorAction
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationView
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class DataPrefetchFragment : Fragment(LayoutIds.metamap_fragment_data_prefetch),
    SdkKoinComponent, VerificationView {

    private val binding by viewBinding(MetamapFragmentDataPrefetchBinding::bind)

    private val verificationActivity by lazy { activity as? VerificationActivity }

    /**
     * The view model's saved state is seeded from the launching activity's intent extras, or from
     * an empty bundle when there are none, so its config comes from that intent.
     */
    private val viewModel: DataPrefetchVm by stateViewModel(state = {
        requireActivity().intent.extras ?: bundleOf()
    })

    private var toolbar: MetamapToolbar? = null

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = viewModel.config
        // The language is applied in onCreate, before the view is inflated, so the layout's
        // strings resolve in the configured locale. Nothing happens when the config or its
        // language is null.
        config?.language?.let { LocaleManager.applyLanguage(requireContext(), it.code) }
    }

    override fun initToolbar(metamapToolbar: MetamapToolbar) {
        this.toolbar = metamapToolbar
        metamapToolbar.setCloseImageVisible(true)
        // The logo shimmers only while the error panel is not visible.
        metamapToolbar.setLogoShimmeringVisible(binding.errorComponent.root.isVisible.not())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyTypefaces()

        observeVerificationDataState()
    }

    private fun observeVerificationDataState() {
        // launchWhenStarted pauses collection while the view is below STARTED, and the view
        // lifecycle scope cancels it when the view is destroyed, so binding is touched only while
        // the view exists.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect {
                when (it) {
                    is PrefetchState.Idle -> {
                        startLoading()
                        // isInvisible hides the error panel but keeps its layout space, unlike
                        // GONE.
                        binding.errorComponent.root.isInvisible = true
                    }
                    is PrefetchState.Loading -> {
                        // Without a VerificationActivity host or its navigation, this state is
                        // skipped and the placeholder keeps running.
                        val activity = verificationActivity ?: return@collect
                        val navigation = activity.navigation ?: return@collect
                        toolbar?.setLogoShimmeringVisible(false)
                        navigation.reset()
                        // After the reset, the current destination is navigated to if there is
                        // one; otherwise everything is popped.
                        navigation.currentDestination()?.let(navigation::navigate) ?: navigation.popAll()
                        stopLoading()
                    }
                    is PrefetchState.Failure -> {
                        stopLoading()
                        showError(it)
                    }
                    is PrefetchState.Success -> Unit
                }
            }
        }
    }

    private fun applyTypefaces() {
        // The title typeface goes to both messages and to the error title and message, while the
        // body typeface goes only to the action button. Each load is skipped when the config or
        // that font is null.
        viewModel.config?.titleFont?.let { font ->
            val titleTypeface = AppearanceManager.loadTypeface(
                requireContext().applicationContext.assets,
                font
            )
            binding.loadingInfoTV.typeface = titleTypeface
            binding.connectionSlowInfoTV.typeface = titleTypeface
            binding.errorComponent.errorTitle.typeface = titleTypeface
            binding.errorComponent.errorMessage.typeface = titleTypeface
        }

        viewModel.config?.bodyFont?.let { font ->
            val bodyTypeface = AppearanceManager.loadTypeface(
                requireContext().applicationContext.assets,
                font
            )
            binding.errorComponent.actionButton.typeface = bodyTypeface
        }
    }

    private fun showError(state: PrefetchState.Failure) {
        state.mediaVerificationError.run {
            with(binding.errorComponent) {
                actionButton.text = getString(buttonTextRes)
                errorTitle.text = buildString {
                    append(getString(titleRes))
                    // For example, a title "Error" with codeOverride 42 reads "Error (42)", and a
                    // null override leaves the title unchanged.
                    codeOverride?.let { append(" ($it)") }
                }
                errorMessage.text = getString(descriptionRes)
                errorImage.setImageResource(iconRes)
                root.isVisible = true
            }
            // The listener is replaced each time an error is shown, so a click follows only the
            // latest failure's action.
            binding.errorComponent.actionButton.setOnClickListener {
                if (action == VerificationErrorAction.CLOSE) {
                    requireActivity().finish()
                } else {
                    viewModel.loadFlowData()
                }
            }
        }
    }

    private fun animateMessages(show: TextView, hide: TextView) {
        val offset = requireContext().resources.getDimension(Dimens._45sdp)

        // The outgoing text slides up by offset and fades out over 700 ms. Its end action moves it
        // back to 0 and hides it, ready for the next swap.
        hide
            .animate()
            .translationY(-offset)
            .alpha(0F)
            .setDuration(700)
            .setInterpolator(FastOutSlowInInterpolator())
            .withEndAction {
                resetTextView(hide)
            }
            .start()

        show.apply {
            // The incoming text starts offset below its resting place and fully transparent, and
            // it is made visible before animating into place.
            translationY = offset
            alpha = 0F
            isVisible = true
        }
            .animate()
            .translationY(0F)
            .setInterpolator(FastOutSlowInInterpolator())
            .alpha(1F)
            .setDuration(700)
            .start()
    }

    private fun resetTextView(textView: TextView) {
        textView.translationY = 0F
        textView.isVisible = false
    }

    private fun startLoading() {
        // Cancelling first stops a timer left from an earlier Idle, so two loops never run at
        // once.
        countDownTimer?.cancel()
        // Alternates the loading and slow-connection messages on every tick period.
        countDownTimer = object : CountDownTimer(2500, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            // onTick does nothing. Each 2500 ms countdown ends here, swaps the messages and
            // restarts itself, so the swap repeats until the timer is cancelled. If the fragment
            // is no longer added, the loop stops without touching binding.
            override fun onFinish() {
                if (this@DataPrefetchFragment.isAdded.not()) {
                    countDownTimer?.cancel()
                    return
                }
                // Whichever message is visible is slid out, and the other is slid in.
                if (binding.loadingInfoTV.isVisible) {
                    animateMessages(binding.connectionSlowInfoTV, binding.loadingInfoTV)
                } else {
                    animateMessages(binding.loadingInfoTV, binding.connectionSlowInfoTV)
                }
                countDownTimer?.start()
            }
        }
        countDownTimer?.start()
        toolbar?.setLogoShimmeringVisible(true)
        binding.titleShimmer.startShimmer()
        binding.subTitleShimmer.startShimmer()
        binding.termsFirstLineShimmer.startShimmer()
        binding.termsSecondLineShimmer.startShimmer()
        binding.primaryButtonShimmer.startShimmer()
    }

    private fun stopLoading() {
        // With both messages GONE, the first swap after a later startLoading shows loadingInfoTV,
        // since it is not visible.
        binding.connectionSlowInfoTV.visibility = View.GONE
        binding.loadingInfoTV.visibility = View.GONE
        countDownTimer?.cancel()
        toolbar?.setLogoShimmeringVisible(false)
        binding.titleShimmer.stopShimmer()
        binding.subTitleShimmer.stopShimmer()
        binding.termsFirstLineShimmer.stopShimmer()
        binding.termsSecondLineShimmer.stopShimmer()
        binding.primaryButtonShimmer.stopShimmer()
    }
}
