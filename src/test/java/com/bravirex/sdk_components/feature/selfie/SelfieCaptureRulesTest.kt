/*
 * Checks two rules without any screen. selectLensFacing runs on a CameraProvider built as a
 * java.lang.reflect.Proxy that answers only hasCamera, true for the selectors passed in, and
 * throws for any other method, so the test also shows that the lens choice calls nothing else.
 * decodeScaledBitmap gets a small JPEG written to a temporary folder and the full-size selfie from
 * stubs/android.
 */
package com.bravirex.sdk_components.feature.selfie

import android.graphics.Bitmap
import androidx.camera.core.CameraProvider
import androidx.camera.core.CameraSelector
import com.bravirex.sdk_components.core.utils.ImageFileUtils
import com.bravirex.sdk_components.core.utils.LoadResult
import com.bravirex.sdk_components.featue_common.ui.camera.selectLensFacing
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The rules the selfie capture rests on: which lens opens, and which pictures reach the preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfieCaptureRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Membership rests on CameraSelector equality with the passed selectors; error(method.name)
     * throws IllegalStateException naming any other method that is called.
     */
    private fun provider(vararg cameras: CameraSelector) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(CameraProvider::class.java)
    ) { _, method, args -> if (method.name == "hasCamera") args[0] in cameras else error(method.name) } as CameraProvider

    @Test
    fun `the front lens falls back to the back one, and no camera gives -1 (the hardware error)`() {
        assertEquals(CameraSelector.LENS_FACING_FRONT, provider(CameraSelector.DEFAULT_FRONT_CAMERA, CameraSelector.DEFAULT_BACK_CAMERA).selectLensFacing(CameraSelector.LENS_FACING_FRONT))
        // With only the back camera present, a request for the front lens gives LENS_FACING_BACK.
        assertEquals(CameraSelector.LENS_FACING_BACK, provider(CameraSelector.DEFAULT_BACK_CAMERA).selectLensFacing(CameraSelector.LENS_FACING_FRONT))
        assertEquals(-1, provider().selectLensFacing(CameraSelector.LENS_FACING_FRONT))
    }

    @Test
    fun `a picture under 600 px on its short side gives nothing to preview, a larger one is scaled to 600`() {
        // 400 by 800 px: its short side of 400 is under 600, so the decode must give
        // LoadResult.Empty.
        val small = folder.newFile("small.jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        assertTrue(ImageFileUtils.decodeScaledBitmap(small.path) is LoadResult.Empty)
        val large = ImageFileUtils.decodeScaledBitmap(File("stubs/android/selfie.jpg").path) as LoadResult.Success
        // Only the short side is checked, so the other side is left to the decoder's scaling.
        assertEquals(600, minOf(large.bitmap.width, large.bitmap.height))
    }
}
