/*
 * Plays a video clipped to a circle. A TextureView fills this FrameLayout, and dispatchDraw clips
 * all child drawing to a circular path. setVideoUri installs a surface listener that creates and
 * starts a MediaPlayer once the texture's surface exists. It stops and releases the player and its
 * Surface when the texture is destroyed.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout

internal class RoundVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textureView = TextureView(context)
    /**
     * These lazy values are computed on first read, normally the first dispatchDraw. They keep the
     * size the view had then, even if it is resized later.
     */
    private val centerX: Float by lazy { width / 2f }
    private val centerY: Float by lazy { height / 2f }
    /**
     * The radius is half the smaller side. For example, a 300x200 view gives centre (150,100) and
     * radius 100.
     */
    private val radius: Float by lazy { minOf(centerX, centerY) }
    private val shapePath: Path by lazy {
        Path().apply {
            addCircle(centerX, centerY, radius, Path.Direction.CW)
        }
    }

    init {
        textureView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(textureView)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Clipping happens before super draws the children, so the texture shows only inside the
        // circle.
        canvas.clipPath(shapePath)
        super.dispatchDraw(canvas)
    }

    fun setVideoUri(
        uri: Uri,
        loop: Boolean = true,
        volume: Float = 0f
    ) {
        // Each call replaces the listener, and the player and Surface live inside that listener
        // object.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var mediaPlayer: MediaPlayer? = null
            private var playerSurface: Surface? = null
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                mediaPlayer = MediaPlayer().apply {
                    // The default volume of 0 plays the video muted.
                    setVolume(volume, volume)
                    setSurface(Surface(surface).also { playerSurface = it })
                    setDataSource(context, uri)
                    // The listener is set before prepare() so that looping and start() apply once
                    // preparation completes.
                    setOnPreparedListener {
                        isLooping = loop
                        start()
                    }
                    prepare()
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mediaPlayer?.apply {
                    stop()
                    release()
                }
                playerSurface?.release()
                playerSurface = null
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }
}
