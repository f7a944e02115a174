/*
 * Shows the frame at frameTime of a recorded biometry video as a still preview while that video
 * uploads, then acts on the upload result. The destination() bundle carries the path, frame time
 * and biometry type, which the fragment reads back lazily and uses to pick the repo for the view
 * model factory. A texture-view listener creates one MediaPlayer and Surface when the surface
 * appears and releases both when it is destroyed. The view model's state flow is collected in
 * lifecycleScope: an error is tracked and leads to an error screen, and success is tracked and
 * opens the next step.
 */
package com.obtafen.mati_sdk.ui.liveness

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.centerCropMirrored
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.BiometryUploadEvent
import com.obtafen.mati_sdk.analytics.events.Failed
import com.obtafen.mati_sdk.analytics.events.Processed
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.server.verification.ErrorDetails
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.widgets.MatiToolbar

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class VideoUploadFragment : KYCBaseFragment(R.layout.fragment_video_upload) {
    companion object {
        /**
         * The type is stored by enum name so that BiometryType.valueOf can rebuild it from the
         * arguments.
         */
        fun destination(path: String, frameTime: Int, type: BiometryType) = MatiDestination(
            id = R.id.to_video_upload_fragment,
            args = Bundle().apply {
                putString(ARG_VIDEO_PATH, path)
                putInt(ARG_VIDEO_FRAME_TIME, frameTime)
                putString(ARG_BIOMETRY_TYPE, type.name)
            }
        )

        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"
        private const val ARG_VIDEO_FRAME_TIME = "ARG_VIDEO_FRAME_TIME"
        private const val ARG_BIOMETRY_TYPE = "ARG_BIOMETRY_TYPE"
    }

    override val screenName = "VideoUpload"

    private lateinit var textureView: TextureView
    /**
     * The non-null assertion means the fragment must be opened with arguments built by
     * destination(); a missing path throws on first access.
     */
    val path by lazy {
        requireArguments().getString(ARG_VIDEO_PATH)!!
    }
    val frameTime by lazy {
        // getInt returns 0 when the key is absent, so the preview would then seek to the start of
        // the video.
        requireArguments().getInt(ARG_VIDEO_FRAME_TIME)
    }
    val biometryType by lazy {
        BiometryType.valueOf(requireArguments().getString(ARG_BIOMETRY_TYPE)!!)
    }
    /**
     * This lambda runs only when viewModels first creates the view model, so the repo and path are
     * fixed for its whole life.
     */
    val videoUploadVm by viewModels<VideoUploadVm> {
        // Selfie videos go through the liveness repo, every other biometry type through the voice one
        val videoRepo: VideoRepo = if (biometryType == BiometryType.SELFIE_VIDEO) {
            LivenessRepo(kycVm.requestKit)
        } else {
            VoiceLivenessRepo(kycVm.requestKit)
        }
        VideoUploadVmFactory(videoRepo, path)
    }

    override fun configureToolbar(toolbar: MatiToolbar) =
        toolbar.changeTheme(MatiToolbar.Theme.NONE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textureView = view.findViewById(R.id.textureView)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Kept as listener fields so that onSurfaceTextureDestroyed can release what
            // onSurfaceTextureAvailable created.
            private var previewPlayer: MediaPlayer? = null
            private var previewSurface: Surface? = null

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                val sf = Surface(surface)
                val mediaPlayer = MediaPlayer().apply {
                    setSurface(sf)
                    setDataSource(path)
                    // The player is never started, so after the seek the chosen frame stays on
                    // screen as a still image; seekTo takes milliseconds.
                    setOnPreparedListener { mediaPlayer ->
                        textureView.centerCropMirrored(mediaPlayer)
                        // SEEK_CLOSEST needs API 26 and lands on the exact frame; older devices
                        // fall back to the one-argument seekTo.
                        if (Build.VERSION.SDK_INT >= 26) {
                            mediaPlayer.seekTo(
                                frameTime,
                                MediaPlayer.SEEK_CLOSEST
                            )
                        } else {
                            mediaPlayer.seekTo(frameTime)
                        }
                    }
                }
                // Both objects are stored before prepare(), so they can still be released on
                // destroy if preparing throws.
                previewPlayer = mediaPlayer
                previewSurface = sf
                // Preparing is synchronous here, and its completion triggers the prepared
                // listener, which sizes the view and seeks.
                mediaPlayer.prepare()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                previewPlayer?.release()
                previewSurface?.release()
                previewPlayer = null
                previewSurface = null
                // Returning true lets the TextureView release the SurfaceTexture itself, since
                // nothing renders into it afterwards.
                return true
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }

        lifecycleScope.launch {
            // A StateFlow replays its current value, so a new collector sees the latest upload
            // state at once.
            videoUploadVm.state.collect { state ->
                when (state) {
                    is VideoUploadVm.State.Error -> {
                        // Voice-liveness errors may carry text, which is saved on kycVm before
                        // leaving this screen.
                        when (state.error.details) {
                            is ErrorDetails.VoiceLivenessErrorDetails -> state.error.details.text?.let {
                                kycVm.saveVoiceText(it)
                            }
                            else -> Unit
                        }
                        track(BiometryUploadEvent(Failed(state.error.type.id, null, 0), biometryType))

                        // Navigates back first and then pushes the error screen built from the
                        // error type's title and subtitle strings.
                        navigation.back()
                        navigation.navigateTo(
                            MediaErrorFragment.destination(
                                getString(state.error.type.title),
                                getString(state.error.type.subtitle)
                            )
                        )
                    }

                    is VideoUploadVm.State.Success -> {
                        track(BiometryUploadEvent(Processed(), biometryType))
                        navigation.openNextStep()
                    }

                    // Uploading is the initial state, and the preview frame is already shown, so
                    // nothing needs to change.
                    VideoUploadVm.State.Uploading -> Unit
                }
            }
        }
    }
}
