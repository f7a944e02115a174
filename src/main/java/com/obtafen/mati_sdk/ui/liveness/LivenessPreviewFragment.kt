/*
 * Plays back a recorded selfie video muted, mirrored and center-cropped on a TextureView, and lets
 * the user replay it, go back to retry, or continue to upload. The surface listener creates the
 * MediaPlayer and its Surface once the texture is available, and releases both when it is
 * destroyed. The play button restarts playback and is shown again whenever a playback completes.
 * The upload click reads the playback position, frees the player, and hands the video path and
 * position to VideoUploadFragment.
 */
package com.obtafen.mati_sdk.ui.liveness

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.centerCropMirrored
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.widgets.MatiToolbar

class LivenessPreviewFragment : KYCBaseFragment(R.layout.fragment_liveness_preview) {

    private lateinit var textureView: TextureView

    private lateinit var uploadIv: ImageView

    private lateinit var retryIv: ImageView

    private lateinit var playIv: ImageView

    /**
     * Read lazily from the bundle built by destination; the `!!` throws if the fragment was opened
     * without a path.
     */
    private val path: String by lazy {
        requireArguments().getString(ARG_VIDEO_PATH)!!
    }

    /**
     * Non-null only from surface creation until surface destruction or the upload click, so the
     * safe calls elsewhere do nothing outside that window.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var videoSurface: Surface? = null

    override fun configureToolbar(toolbar: MatiToolbar) = toolbar.changeTheme(MatiToolbar.Theme.NONE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setUpViews()
    }

    private fun initViews(view: View) {
        textureView = view.findViewById(R.id.textureView)
        uploadIv = view.findViewById(R.id.uploadIv)
        retryIv = view.findViewById(R.id.retryIv)
        playIv = view.findViewById(R.id.playIv)
    }

    private fun setUpViews() {
        uploadIv.setSingleClickListener {
            track(UserAction("uploadButton", Clicked(), screenName))
            // Playback position in milliseconds, taken before release; it falls back to 0 when the
            // player is already gone.
            val seek = mediaPlayer?.currentPosition ?: 0
            mediaPlayer?.release()
            // Clearing the field lets the later surface-destroyed callback and the play button
            // skip the released player.
            mediaPlayer = null
            navigation.navigateTo(
                VideoUploadFragment.destination(
                    path = path,
                    seek = seek,
                    biometryType = BiometryType.SELFIE_VIDEO,
                ),
            )
        }

        playIv.setSingleClickListener {
            track(UserAction("playButton", Clicked(), screenName))
            // The completion listener makes this button visible again after each playback ends.
            playIv.visibility = View.INVISIBLE
            mediaPlayer?.start()
        }

        retryIv.setSingleClickListener {
            navigation.back()
        }

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, w: Int, h: Int) {
                val textureSurface = Surface(surface)
                // Kept so onSurfaceTextureDestroyed can release the Surface it wrapped.
                videoSurface = textureSurface

                MediaPlayer().apply {
                    // Zero gain on both channels plays the video silently.
                    setVolume(0f, 0f)
                    setSurface(textureSurface)
                    setDataSource(path)

                    setOnPreparedListener {
                        textureView.centerCropMirrored(it)
                        it.start()
                    }

                    setOnCompletionListener { playIv.visibility = View.VISIBLE }

                    // A synchronous prepare blocks the main thread until the file is ready. The
                    // field is assigned only afterwards, so if setDataSource or prepare throws, it
                    // stays null.
                    prepare()
                    mediaPlayer = this
                }
            }
            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                mediaPlayer?.release()
                mediaPlayer = null
                videoSurface?.release()
                videoSurface = null
                // Returning true lets the TextureView release the SurfaceTexture itself, after the
                // player and Surface that drew into it are freed.
                return true
            }
            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }
    }

    override val screenName: String
        get() = "LivenessPreview"

    companion object {
        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"

        /**
         * Builds the argument bundle that the lazy path property reads back.
         */
        fun destination(path: String): MatiDestination {
            val args = Bundle().apply {
                putString(ARG_VIDEO_PATH, path)
            }
            return MatiDestination(R.id.to_liveness_preview, args)
        }
    }
}
