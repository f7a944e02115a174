/*
 * Shows one frame of a recorded video on a TextureView while a VideoKYCViewModel built for that
 * video path reports Idle, Error or Success, and routes the user to match. The video path, lens
 * flag and frame time come from the Bundle made by create and are read lazily. A MediaPlayer lives
 * only while the texture's surface exists: it is made when the surface appears and released when
 * it goes. View-model state is collected for as long as the view lives. The cancel icon and the
 * system back button both open the exit screen.
 */
package com.bravirex.sdk_components.feature.videokyc.fragment

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.VideoConsentBinding
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.adjustVideoAspect
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCViewModel
import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCViewModel.VideoKYCViewState
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import app.mapper.ErrorMapper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class VideoKYCUploadFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_video_kyc_upload) {
    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override val screenName: String
        get() = "videoUpload"

    override fun initPoweredByView(poweredBy: View, darkText: Boolean) {
        // The powered-by text is always light here, over the video, whatever the caller passes.
        super.initPoweredByView(poweredBy, darkText = false)
    }

    companion object {
        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"
        private const val ARG_FRONT_LENS = "ARG_FRONT_LENS"
        private const val ARG_VIDEO_FRAME_TIME = "ARG_VIDEO_FRAME_TIME"
        private const val ARG_BIOMETRY_TYPE = "ARG_BIOMETRY_TYPE"
        /**
         * Builds the navigation target; the Bundle keys here must match the lazy readers below,
         * and the biometry type is stored as its enum name string.
         */
        fun create(path: String, frameTime: Int, isFrontLens: Boolean, type: BiometryType): NavDestination {
            return NavDestination(ViewIds.toVideoKYCUpload, Bundle().apply {
                putString(ARG_VIDEO_PATH, path)
                putBoolean(ARG_FRONT_LENS, isFrontLens)
                putInt(ARG_VIDEO_FRAME_TIME, frameTime)
                putString(ARG_BIOMETRY_TYPE, type.name)
            })
        }
    }

    private val binding: VideoConsentBinding by viewBinding { VideoConsentBinding.bind(requireView()) }

    /**
     * The !! throws if the arguments lack a path, so this fragment must be opened through create;
     * being lazy, it is read on first use, after the arguments are attached.
     */
    private val path by lazy { requireArguments().getString(ARG_VIDEO_PATH)!! }
    private val isFrontLens by lazy { requireArguments().getBoolean(ARG_FRONT_LENS) }
    private val frameTime by lazy { requireArguments().getInt(ARG_VIDEO_FRAME_TIME) }

    /**
     * Koin passes path as the view model's construction parameter, so reading the view model for
     * the first time also reads the path argument.
     */
    private val videoUploadVm: VideoKYCViewModel by viewModel { parametersOf(path) }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The player can only be built once a SurfaceTexture exists, so it is created here and
        // kept in this listener object rather than in the fragment.
        binding.textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var mediaPlayer: MediaPlayer? = null
            private var videoSurface: Surface? = null

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int,
            ) {
                mediaPlayer = MediaPlayer().apply {
                    // The Surface wrapper is kept so it can be released together with the player
                    // when the texture is destroyed.
                    setSurface(Surface(surface).also { videoSurface = it })
                    setDataSource(requireContext(), Uri.parse(path))
                    // The player is only sized and positioned here and never started, so the view
                    // shows the frame at frameTime milliseconds, for example 1500 for 1.5 seconds.
                    setOnPreparedListener {
                        binding.textureView.adjustVideoAspect(it, isFrontLens)
                        // The two-argument seek with SEEK_CLOSEST exists only from API 26 and aims
                        // at the exact frame; older devices fall back to the plain int seek.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            seekTo(
                                /* msec = */ frameTime.toLong(),
                                /* mode = */ MediaPlayer.SEEK_CLOSEST
                            )
                        } else {
                            seekTo(frameTime)
                        }
                    }
                    // prepare() is synchronous, so it runs on the UI thread inside this callback.
                    prepare()
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int,
            ) = Unit

            // Returning true lets the TextureView release the SurfaceTexture itself after the
            // player and Surface are freed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mediaPlayer?.release()
                mediaPlayer = null
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture)  = Unit
        }
        // The coroutine is bound to the view lifecycle, so collection stops when the view is
        // destroyed and cannot touch a dead binding.
        viewLifecycleOwner.lifecycleScope.launch {
            videoUploadVm.state.collect {
                // Idle shows the progress bar; Error and Success hide it and leave the screen.
                when (it) {
                    is VideoKYCViewState.Error -> {
                        // The error's media code picks the error screen content through
                        // ErrorMapper.
                        val mediaVerificationError = it.error.mediaVerificationError
                        binding.consentProgressBar.visibility = View.GONE
                        when (mediaVerificationError) {
                            MediaVerificationError.SELFIE_VIDEO_NO_FACE,
                            MediaVerificationError.SELFIE_VIDEO_MULTIPLE_FACES,
                            MediaVerificationError.SELFIE_VIDEO_MASK_DETECTED -> {
                                binding.consentProgressBar.visibility = View.GONE
                            }

                            else -> Unit
                        }
                        // Every error leads to the error screen, and the consent panel is then
                        // hidden. The upload screen is popped first, so retry returns to the preview.
                        navigation.navigateUp()
                        navigation.navigate(
                            BaseErrorFragment.createNavigation(
                                ErrorMapper.toErrorScreenInput(mediaVerificationError, requireContext())
                            )
                        )
                        binding.consentProgressBar.visibility = View.GONE
                    }

                    is VideoKYCViewState.SuccessState -> {
                        // Success moves on to the next verification step.
                        navigation.navigateToNextStep()
                        binding.consentProgressBar.visibility = View.GONE
                    }

                    is VideoKYCViewState.IdleState -> {
                        binding.consentProgressBar.visibility = View.VISIBLE
                    }
                }

            }
        }

        // Back press and cancel both lead to the exit confirmation, not to the previous screen.
        registerBackPressCallback()
        binding.cancelIcon.setOnDebouncedClickListener {
            navigation.navigate(ExitFragment.createNavigation())
        }

    }

    /**
     * Enabled from the start and tied to viewLifecycleOwner, the callback catches every back press
     * while the view exists and is removed with it.
     */
    private fun registerBackPressCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigation.navigate(ExitFragment.createNavigation())
                }
            }
        )
    }
}
