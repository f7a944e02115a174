/*
 * Plays a recorded liveness video silently and on a loop inside a TextureView, then lets the user
 * either upload it or delete it and go back. Playback starts only once the texture's Surface
 * exists: onSurfaceTextureAvailable builds the player, and onStart rebuilds it when a surface is
 * still held. Releasing the player happens on the upload click and in onStop. When uploading, the
 * current playback position is passed on as the frame time. The video path and lens flag come from
 * the arguments written by createDestination.
 */
package com.bravirex.sdk_components.feature.liveness

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.logging.Log2
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.LivenessPreviewBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.adjustVideoAspect
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class VideoLivenessPreviewFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_liveness_preview) {

    /**
     * The !! throws if the argument is missing, so this fragment must be opened through
     * createDestination or with the same key.
     */
    private val videoPath by lazy { requireArguments().getString("ARG_VIDEO_PATH")!! }
    private val isFrontLens by lazy { requireArguments().getBoolean("ARG_FRONT_LENS") }

    /**
     * A null player means nothing is playing, and a non-null surface means the texture is
     * available. The listener callbacks and the lifecycle methods both rely on these two fields.
     */
    private var player: MediaPlayer? = null
    private var surface: Surface? = null

    private val binding by viewBinding(LivenessPreviewBinding::bind)

    private fun setUpViews() {
        binding.upload.setOnDebouncedClickListener {
            track(
                UserActionAnalyticsEvent(UserClickedEvent(), screenName, "doneButton")
            )

            // The position is read before release, so the upload screen gets the frame on screen
            // at the click. It falls back to 0 when no player exists.
            val position = player?.currentPosition ?: 0
            player?.release()
            player = null

            navigation.navigate(VideoUploadFragment.newInstance(
                path = videoPath,
                frameTime = position,
                isFrontLens = isFrontLens,
                biometryType = BiometryType.SELFIE_VIDEO,
            ))
        }

        binding.retryCta.setOnDebouncedClickListener {
            // Retry deletes the recorded file before leaving, the same as the back button does.
            AppFileManager.clearPath(videoPath)
            navigation.navigateUp()
        }

        binding.texture.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) = Unit

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                surface?.release()
                surface = null
                // Returning true lets the TextureView release the SurfaceTexture itself once this
                // callback returns.
                return true
            }

            override fun onSurfaceTextureAvailable(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Any earlier player is released because it was bound to the previous surface.
                player?.release()
                player = null
                surface?.release()
                surface = Surface(surfaceTexture)
                preparePlayer()
            }
        }
    }

    private fun preparePlayer() {
        val player = MediaPlayer().apply {
            // Setup errors are only logged. A player whose setup failed is still stored, so
            // onStart will not build another until onStop clears it.
            try {
                setSurface(this@VideoLivenessPreviewFragment.surface)
                setDataSource(requireContext(), Uri.parse(videoPath))
                setOnCompletionListener(::onPlaybackCompleted)
                // prepare() runs synchronously, so the volume, looping, aspect and start calls all
                // act on a prepared player.
                prepare()
                setVolume(0f, 0f)
                isLooping = true
                binding.texture.adjustVideoAspect(this, isFrontLens)
                start()
            } catch (ex: Exception) {
                Log2.error(ex.stackTraceToString())
            }
        }

        this.player = player
    }

    // Playback loops, so completion only touches the view.
    private fun onPlaybackCompleted(mediaPlayer: MediaPlayer?) {
        view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is tied to this fragment's lifecycle, and it deletes the recording just
        // like the retry button.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                AppFileManager.clearPath(videoPath)
                navigation.navigateUp()
            }
        })
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override val screenName: String
        get() = "LivenessPreview"

    override fun initPoweredByView(poweredBy: View, isVisible: Boolean) {
        // The powered-by view is always hidden here, whatever value isVisible has.
        super.initPoweredByView(poweredBy, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    override fun onStart() {
        super.onStart()

        // On the first start the surface is still null, so playback waits for
        // onSurfaceTextureAvailable. After a stop, the surface may still be held while onStop has
        // freed the player, so a new player is built.
        if (surface != null && player == null) preparePlayer()
    }

    override fun onStop() {
        super.onStop()
        player?.release()
        player = null
    }

    companion object {
        /**
         * These argument keys must match the ones read by videoPath and isFrontLens.
         */
        fun createDestination(videoPath: String, isFrontLens: Boolean): NavDestination {
            return NavDestination(
                actionId = ViewIds.toLivenessPreview,
                args = Bundle().apply {
                    putString("ARG_VIDEO_PATH", videoPath)
                    putBoolean("ARG_FRONT_LENS", isFrontLens)
                }
            )
        }
    }
}
