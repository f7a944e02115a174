package com.obtafen.mati_sdk.ui.media.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    /**
     * Holds the latest preview surface, or null once it has been destroyed; new observers get the
     * current value straight away.
     */
    private val surfaceObservable = MutableLiveData<SurfaceTexture?>()

    init {
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                surfaceObservable.value = surface
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                surfaceObservable.value = null
                // Returning true lets the view release the texture itself; nothing may draw into
                // it after this callback.
                return true
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * This will center crop the preview by making use of Android Matrix Transformations.
     */
    private
    /**
     * Scales around the view centre along one axis only, so the other axis keeps scale 1. For
     * example, with a 1920x1080 video and a 1080x2340 view: 1920/1080 = 1.78 < 2340/1080 = 2.17,
     * so x is scaled by (2340/1920)/(1080/1080) ≈ 1.22.
     */
    fun configureTransform(videoWidth : Int, videoHeight : Int) {

        val bufferRotation = videoHeight.toFloat()
        val bufferLength   = videoWidth.toFloat()

        val viewWidth  = this.width.toFloat()
        val viewHeight = this.height.toFloat()

        val matrix = Matrix()

        // This will center crop the preview
        val yScale = viewHeight / bufferLength
        val xScale = viewWidth  / bufferRotation

        if((bufferLength / bufferRotation) < (viewHeight / viewWidth)) {
            matrix.setScale(yScale / xScale, 1f, viewWidth / 2, viewHeight / 2)
        }
        else {
            matrix.setScale(1f, xScale / yScale, viewWidth / 2, viewHeight / 2)
        }

        setTransform(matrix)
    }

    /*
    A PreviewView will be responsible of setting it's own default buffer size
     - the transform is then adjusted to the given camera dimensions
     */
    fun setCameraDimensions(width: Int, height: Int) {
        // Null until the texture is available; in that case only the transform is applied.
        val surface = surfaceTexture
        if (surface != null) {
            surface.setDefaultBufferSize(width, height)
        }
        configureTransform(width, height)
    }

    /**
     * Observe the SurfaceTexture that will be used as input surface for the camera preview.
     * **This function will only be invoked once as soon as the Surface is available**
     *
     * @param lifecycle   Lifecycle associated with the surface observation, Will be observed once.
     * @param onSurfaceAvailable callback invoked as soon as the surface texture is available
     */
    fun observeSurfaceOnce(
        lifecycle : LifecycleOwner,
        onSurfaceAvailable : (SurfaceTexture?)  -> Unit
    ) {
        // If a value is already set, it is delivered at once (null if the surface was destroyed).
        // Delivery only happens while the owner is at least started, and the observer removes
        // itself after the first value.
        surfaceObservable.observe(lifecycle, object: Observer<SurfaceTexture?> {
            override fun onChanged(texture : SurfaceTexture?) {
                onSurfaceAvailable(texture)
                // stop observing as soon as the surface is available
                surfaceObservable.removeObserver(this)
            }
        })
    }

    companion object {
        private const val TAG  = "AutoFitTextureView"
    }
}
