/*
 * Shows a still frame of the recorded video while the view model uploads it, and reacts to the
 * upload result. The arguments built by newInstance carry the file path, lens flag, frame time and
 * biometry type; they are read lazily and also passed into the view model. Playback needs a
 * surface: the texture listener wraps it and prepares a MediaPlayer on it, onStop releases the
 * player, and onStart rebuilds it if the surface still exists. Upload states are collected while
 * the view is started and handled by StateCollector, and back press opens the exit screen.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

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
import app.logging.Log2
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.binding.VideoUploadBinding as MetamapFragmentVideoUploadBinding
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.adjustVideoAspect
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class VideoUploadFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_video_upload) {

    override val screenName = "VideoUpload"

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    /**
     * The caller's dark flag is ignored, so the powered-by view is always set up as not dark.
     */
    override fun initPoweredByView(poweredBy: View, mIsDark: Boolean) {
        super.initPoweredByView(poweredBy, false)
    }

    private val binding by viewBinding(MetamapFragmentVideoUploadBinding::bind)

    /**
     * The non-null assertion requires arguments from newInstance, otherwise the first read throws;
     * StateCollector reads this path to delete the file.
     */
    internal val path by lazy { requireArguments().getString(ARG_VIDEO_PATH)!! }
    private val isFrontLens by lazy { requireArguments().getBoolean(ARG_FRONT_LENS) }
    private val frameTime by lazy { requireArguments().getInt(ARG_VIDEO_FRAME_TIME) }
    /**
     * Stored as the enum name and rebuilt with valueOf, so a missing or unknown name throws when
     * first read; StateCollector uses it for analytics.
     */
    internal val biometryType by lazy { BiometryType.valueOf(requireArguments().getString(ARG_BIOMETRY_TYPE)!!) }

    /**
     * The player exists only from preparation until onStop, and the surface only from texture
     * availability until its destruction.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null

    /**
     * Koin passes the biometry type and path to the view model's constructor, so creating it
     * forces both lazy argument reads.
     */
    private val videoUploadVm by viewModel<VideoUploadVm> {
        parametersOf(biometryType, path)
    }

    companion object {

        /**
         * Returned by blockingErrors; StateCollector checks membership to decide whether to
         * navigate up twice and delete the video.
         */
        private val faceErrors = listOf(
            MediaVerificationError.SELFIE_VIDEO_MULTIPLE_FACES,
            MediaVerificationError.SELFIE_VIDEO_NO_FACE,
            MediaVerificationError.SELFIE_VIDEO_MASK_DETECTED
        )

        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"
        private const val ARG_FRONT_LENS = "ARG_FRONT_LENS"
        private const val ARG_VIDEO_FRAME_TIME = "ARG_VIDEO_FRAME_TIME"
        private const val ARG_BIOMETRY_TYPE = "ARG_BIOMETRY_TYPE"

        /**
         * The bundle keys match the lazy readers above, and the biometry type goes in by name so
         * valueOf can restore it.
         */
        fun newInstance(
            path: String,
            frameTime: Int,
            isFrontLens: Boolean,
            biometryType: BiometryType
        ): NavDestination {
            return NavDestination(
                actionId = R.id.toVideoUpload,
                args = Bundle().apply {
                    putString(ARG_VIDEO_PATH, path)
                    putBoolean(ARG_FRONT_LENS, isFrontLens)
                    putInt(ARG_VIDEO_FRAME_TIME, frameTime)
                    putString(ARG_BIOMETRY_TYPE, biometryType.name)
                }
            )
        }

        /**
         * Errors after which the recorded video file is deleted.
         */
        fun blockingErrors(): List<MediaVerificationError> {
            return faceErrors
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservers()
        setUpListeners()
    }

    override fun onStart() {
        super.onStart()
        // Restores the player that onStop released, but only if the texture surface survived;
        // otherwise onSurfaceTextureAvailable prepares it.
        if (surface != null && mediaPlayer == null) preparePlayer()
    }

    override fun onStop() {
        super.onStop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun setUpListeners() {
        binding.tvTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                surface = Surface(surfaceTexture)
                preparePlayer()
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) = Unit

            // Returning true lets the TextureView release the SurfaceTexture; the wrapping Surface
            // is released and cleared here so onStart does not prepare onto a dead surface.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                this@VideoUploadFragment.surface?.release()
                this@VideoUploadFragment.surface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Back is intercepted for the view's lifetime and opens the exit screen instead of
                // leaving the upload screen.
                override fun handleOnBackPressed() {
                    navigation.navigate(ExitFragment.createNavigation())
                }
            }
        )
    }

    private fun preparePlayer() {
        // Releases any earlier player first, so a second surface callback does not leave two
        // players alive.
        this.mediaPlayer?.release()
        val mediaPlayer = MediaPlayer().apply {
            // Any setup failure is only logged; the player is still stored afterwards, so onStop
            // releases it as usual.
            try {
                setSurface(this@VideoUploadFragment.surface)
                setDataSource(requireContext(), Uri.parse(path))
                // prepare is synchronous, so the video size is known for the aspect adjustment and
                // the seek right after; the player is not started in this file, so the view stays
                // on the sought frame.
                prepare()
                binding.tvTextureView.adjustVideoAspect(this, isFrontLens)
                seekPlayer(this, frameTime)
            } catch (t: Exception) {
                Log2.error(t.stackTraceToString())
            }
        }
        this.mediaPlayer = mediaPlayer
    }

    private fun seekPlayer(it: MediaPlayer, time: Int) {
        // From API 26, SEEK_CLOSEST lands on the exact frame rather than the nearest sync frame;
        // older versions use the millisecond seekTo, so a frameTime of 1500 targets 1.5 s either
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            it.seekTo(time.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            it.seekTo(time)
        }
    }

    private fun setUpObservers() {
        // launchWhenStarted pauses collection below STARTED, so StateCollector navigates only
        // while the view is started; being a StateFlow, the latest state is delivered again when
        // collection resumes.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            videoUploadVm.state.collect(StateCollector(fragment = this@VideoUploadFragment))
        }
    }
}
