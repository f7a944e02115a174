/*
 * Shows a looping preview of a recorded video and lets the user upload it, go back, or exit. The
 * companion's create packs the video path and front-lens flag into navigation arguments, which the
 * fragment reads lazily. Playback starts only once the TextureView's surface exists: a MediaPlayer
 * is built on it, and the player and its Surface are kept in fields shared by the lifecycle
 * callbacks, the upload button and the surface-destroyed handler, which release and null them.
 * System back presses are consumed, so the screen is left through its buttons.
 */
package com.bravirex.sdk_components.feature.videokyc.fragment

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.VideoUploadBinding2 as MetamapFragmentVideokycPreviewBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.adjustVideoAspect
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

/**
 * Screen for Video Preview.
 */
internal class VideoKYCPreviewFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_videokyc_preview) {

    companion object {

        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"
        private const val ARG_FRONT_LENS = "ARG_FRONT_LENS"

        /**
         * Builds the navigation destination for this screen; the path is later passed through
         * Uri.parse as the player's data source.
         */
        fun create(path: String, isFrontLens: Boolean): NavDestination {
            return NavDestination(
                actionId = ViewIds.toVideoKYCPreview,
                args = Bundle().apply {
                    putString(ARG_VIDEO_PATH, path)
                    putBoolean(ARG_FRONT_LENS, isFrontLens)
                },
            )
        }
    }

    private val binding: MetamapFragmentVideokycPreviewBinding by viewBinding { MetamapFragmentVideokycPreviewBinding.bind(requireView()) }

    /**
     * Lazy and non-null asserted, so first access throws if the fragment was opened without the
     * path argument that create always sets.
     */
    private val path by lazy { requireArguments().getString(ARG_VIDEO_PATH)!! }
    private val isFrontLens by lazy { requireArguments().getBoolean(ARG_FRONT_LENS) }

    /**
     * Null until the surface is available, and again after upload or surface destruction; every
     * use goes through ?., so calls made while no player exists are skipped.
     */
    private var player: MediaPlayer? = null
    private var playerSurface: Surface? = null

    override val screenName: String get() = "videoKYCPreview"

    /**
     * The powered-by text is always light here, over the video, whatever the caller passes.
     */
    override fun initPoweredByView(poweredBy: View, darkText: Boolean) {
        super.initPoweredByView(poweredBy, false)
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onPause() {
        super.onPause()
        // With no player, before the surface exists or after release, pausing and resuming do
        // nothing; onResume restarts a paused player.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
        registerBackHandler()
    }

    private fun registerBackHandler() {
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback()
        )
    }

    private fun setUpViews() {
        with(binding) {
            upload.setOnDebouncedClickListener {
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(),
                        screenName,
                        "doneButton",
                    )
                )
                // The position is read before release because a released player can't be queried;
                // if no player exists yet, the upload screen receives 0.
                val pos = player?.currentPosition ?: 0
                player?.release()
                player = null
                navigation.navigate(
                    VideoKYCUploadFragment.create(
                        path,
                        pos,
                        isFrontLens,
                        BiometryType.SELFIE_VIDEO
                    )
                )
            }
            // The message embeds the upload button's own label, so its wording stays in step with
            // the button.
            uploadMessage.text = getString(
                StringResourceIds.metamap_label_you_are_aggreed,
                getString(StringResourceIds.metamap_button_upload)
            )
            retry.setOnDebouncedClickListener {
                navigation.navigateUp()
            }

            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {

                    // The Surface wraps the TextureView's SurfaceTexture and is kept in a field so
                    // it can be released when the texture is destroyed.
                    val s = Surface(surface)
                    playerSurface = s
                    val mediaPlayer = MediaPlayer()
                    mediaPlayer.setVolume(1f, 1f)
                    mediaPlayer.setSurface(s)
                    mediaPlayer.setDataSource(requireContext(), Uri.parse(path))
                    // Once prepared, the view is fitted to the video's aspect with the lens flag
                    // passed along, and looping keeps the preview repeating until the user leaves.
                    mediaPlayer.setOnPreparedListener {
                        binding.textureView.adjustVideoAspect(it, isFrontLens)
                        it.isLooping = true
                        it.start()
                    }
                    mediaPlayer.setOnCompletionListener {
                        view
                    }

                    // Synchronous prepare on the calling thread.
                    mediaPlayer.prepare()

                    // Assigned only after prepare returns, so if setDataSource or prepare throws,
                    // player stays null.
                    player = mediaPlayer
                }

                override fun onSurfaceTextureSizeChanged(
                    surfaceTexture: SurfaceTexture,
                    i: Int,
                    i1: Int
                ) {
                }

                // The player is released before its Surface. Returning true lets the TextureView
                // release the SurfaceTexture itself. A later onSurfaceTextureAvailable builds a
                // fresh player.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    player?.release()
                    player = null
                    playerSurface?.release()
                    playerSurface = null
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

            cancel.setOnDebouncedClickListener {
                navigation.navigate(ExitFragment.createNavigation())
            }
        }
    }

    /**
     * Enabled from construction with an empty handler, so each back press is consumed and does
     * nothing.
     */
    private class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = Unit
    }
}
