/*
 * Image and file helpers for the SDK. They cover Coil loading into ImageViews, saving JPEGs that
 * keep the source EXIF tags, and building paths and content URIs in AppFileManager's data dir.
 * decodeScaledBitmap reads the EXIF orientation and bounds, then decodes with subsampling and
 * hands the result to orientAndScaleBitmap. That function rotates or mirrors the bitmap, scales
 * its short side to the target, and recycles the input. renderPdfFirstPage rasterizes page 0 of a
 * PDF into a timestamp-named JPEG. ImageFileUtils forwards to the top-level functions.
 */
package com.bravirex.sdk_components.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import coil.Coil
import coil.decode.SvgDecoder

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlin.math.max
import kotlin.math.min

/**
 * Runs the request through the shared Coil loader and suspends until it finishes, so the image
 * ends up in Coil's caches. The result, success or error, is discarded.
 */
suspend fun prefetchImage(
    context: Context,
    url: String,
) {
    val req = coil.request.ImageRequest.Builder(context).data(url).build()
    Coil.imageLoader(context).execute(req)
}

fun Bitmap.saveScaledJpeg(
    originalPath: String,
    scaledImagePath: String,
) {
    // The JPEG is written before copyExifTags runs, because that function opens the new file with
    // ExifInterface and needs it to exist. Without the copy, the new file would have none of the
    // original's tags.
    FileOutputStream(scaledImagePath).use { compress(Bitmap.CompressFormat.JPEG, 100, it) }
    copyExifTags(originalPath, scaledImagePath)
}

fun copyExifTags(
    originalPath: String,
    newPath: String,
) {
    // Tag names to read from the original. A tag the original lacks yields null and is skipped.
    val toCopy =
        arrayOf(
            "LensModel",
            "LensMake",
            "SubjectDistanceRange",
            "FocalLengthIn35mmFilm",
            "SceneCaptureType",
            "Contrast",
            "Saturation",
            "Sharpness",
            "DigitalZoomRatio",
            "ExposureMode",
            "CustomRendered",
            "SceneType",
            "SensingMethod",
            "InteroperabilityIndex",
            "PixelXDimension",
            "PixelYDimension",
            "ColorSpace",
            "FlashpixVersion",
            "SubSecTime",
            "SubSecTimeDigitized",
            "SubSecTimeOriginal",
            "MeteringMode",
            "SubjectDistance",
            "MaxApertureValue",
            "ExposureBiasValue",
            "BrightnessValue",
            "ApertureValue",
            "ShutterSpeedValue",
            "ComponentsConfiguration",
            "ExifVersion",
            "ExposureProgram",
            "FNumber",
            "YCbCrPositioning",
            "Software",
            "ResolutionUnit",
            "ImageWidth",
            "XResolution",
            "YResolution",
            "DateTime",
            "DateTimeDigitized",
            "DateTimeOriginal",
            "ExposureTime",
            "Flash",
            "FocalLength",
            "GPSAltitude",
            "GPSAltitudeRef",
            "GPSDateStamp",
            "GPSLatitude",
            "GPSLatitudeRef",
            "GPSLongitude",
            "GPSLongitudeRef",
            "GPSProcessingMethod",
            "GPSTimeStamp",
            "GPSImgDirection",
            "GPSImgDirectionRef",
            "N",
            "Make",
            "Model",
            "SubSecTime",
            "WhiteBalance",
        )
    val oldExif = ExifInterface(originalPath)
    val newExif = ExifInterface(newPath)

    repeat(toCopy.size) {
        oldExif.getAttribute(toCopy.get(it))?.let { value -> newExif.setAttribute(toCopy.get(it), value) }
    }
    // Nothing reaches the new file until saveAttributes writes the collected tags.
    newExif.saveAttributes()
}

fun Context.getAppFile(
    fileName: String,
    extension: String,
): File {
    // fileName and extension are joined as given, so the extension must carry its own dot. For
    // example, "temp" and ".jpg" give temp.jpg in the data dir.
    val append = "$fileName$extension"
    return File("${AppFileManager.getDataDir(this)}/$append")
}

/**
 * Wraps the app file in a content URI using the authority FileUtils supplies. getUriForFile throws
 * IllegalArgumentException if the file is outside the paths the provider shares.
 */
fun Context.getFileUri(
    fileName: String = "temp",
    extension: String = ".jpg",
): Uri =
    FileProvider.getUriForFile(
        this,
        with(FileUtils) { this@getFileUri.getFileProviderAuthority() },
        this.getAppFile(fileName, extension),
    )

/**
 * The default name is the current time in milliseconds, so each call in a new millisecond gets a
 * new path.
 */
fun Context.getJpegPath(fileName: String = System.currentTimeMillis().toString()): String =
    "${AppFileManager.getDataDir(this)}/$fileName.jpg"

/**
 * Return maximum size for compressed image
 */
fun getMaxSizeForDocument(
    documentId: String,
    isDocumentReadVerifyingEnabled: Boolean = false,
): Int =
    when (documentId) {
        "proof-of-residency" -> 1200
        else -> {
            // proof-of-residency always gets 1200. Every other document gets 900 when document
            // reading is verified, and 600 otherwise.
            if (isDocumentReadVerifyingEnabled) {
                900
            } else {
                600
            }
        }
    }

/**
 * Opens a read-only descriptor for PdfRenderer. A missing file is logged and returned as null.
 */
private fun openFileDescriptor(file: File): ParcelFileDescriptor? =
    try {
        val fileDescriptor: ParcelFileDescriptor? =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        fileDescriptor
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        null
    }

fun ImageView.loadFileIntoView(url: String) {
    // Wraps the path in File, so it must be a local file path. Loading is asynchronous through the
    // shared Coil loader.
    Coil
        .imageLoader(context)
        .enqueue(
            coil.request.ImageRequest
                .Builder(context)
                .data(File(url))
                .target(this)
                .build(),
        )
}

fun ImageView.loadResourceIntoView(
    @DrawableRes id: Int,
) {
    Coil
        .imageLoader(context)
        .enqueue(
            coil.request.ImageRequest
                .Builder(context)
                .data(id)
                .target(this)
                .build(),
        )
}

fun ImageView.loadSvgIntoView(url: String) {
    // Builds a fresh ImageLoader with the SVG decoder on every call, instead of using the shared
    // loader the other helpers use.
    val imageLoader =
        coil.ImageLoader
            .Builder(context)
            .components {
                add(SvgDecoder.Factory())
            }.build()
    // The second target call replaces target(this), so only the anonymous target receives results.
    // Success sets the drawable, while start and error leave the view as it was.
    val request =
        coil.request.ImageRequest
            .Builder(context)
            .data(url)
            .target(this)
            .target(
                object : coil.target.Target {
                    override fun onStart(placeholder: Drawable?) = Unit

                    override fun onSuccess(result: Drawable) {
                        setImageDrawable(result)
                    }

                    override fun onError(error: Drawable?) = Unit
                },
            ).build()
    imageLoader.enqueue(request)
}

fun Bitmap.orientAndScaleBitmap(
    orientation: Int,
    maxSize: Int,
): Bitmap {
    val matrix = Matrix()
    var result: Bitmap
    // The scale makes the shorter side equal maxSize. For example, 1500x2000 with maxSize 600
    // gives 0.4, for a 600x800 result. A short side below maxSize is enlarged.
    val scale = maxSize.toFloat() / min(height, width)
    matrix.setScale(scale, scale)
    // Each orientation step is post-applied after the scale. NORMAL, UNDEFINED and unknown codes
    // only scale.
    when (orientation) {
        ExifInterface.ORIENTATION_NORMAL -> {
        }

        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
            matrix.postScale(-1f, 1f)
        }

        ExifInterface.ORIENTATION_ROTATE_180 -> {
            matrix.postRotate(180f)
        }

        ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
            matrix.postRotate(180f)
            matrix.postScale(-1f, 1f)
        }

        ExifInterface.ORIENTATION_TRANSPOSE -> {
            matrix.postRotate(90f)
            matrix.postScale(-1f, 1f)
        }

        ExifInterface.ORIENTATION_ROTATE_90 -> {
            matrix.postRotate(90f)
        }

        ExifInterface.ORIENTATION_TRANSVERSE -> {
            matrix.postRotate(-90f)
            matrix.postScale(-1f, 1f)
        }

        ExifInterface.ORIENTATION_ROTATE_270 -> {
            matrix.postRotate(-90f)
        }

        else -> {
        }
    }
    // createBitmap can return the source itself when nothing changes. Recycling in that case would
    // destroy the returned bitmap, hence the check below.
    result = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // Memory releasing
    if (this != result) {
        recycle()
    }

    return result
}

internal fun decodeScaledBitmap(
    srcPath: String,
    maxSize: Int = 600,
): LoadResult {
    val exif = ExifInterface(srcPath)
    // A file without the tag gives ORIENTATION_UNDEFINED, which orientAndScaleBitmap treats as
    // scale only.
    val orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED)
    // bitmap factory
    val options = BitmapFactory.Options()
    // This bounds-only pass fills outWidth and outHeight without allocating pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(srcPath, options)
    val width = options.outWidth
    val height = options.outHeight
    var maxNum = 600
    if (min(height, width) >= maxSize) maxNum = maxSize
    // Integer division. For example, 3000x4000 with maxSize 900: the short side 3000 ≥ 900, so
    // maxNum is 900 and scale = 3. A short side below both maxSize and 600 gives 0 and returns
    // Empty, as do unreadable sizes of −1.
    val scale = min(height, width) / maxNum
    if (scale >= 1) {
        // BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes at half size
        // (1500x2000). orientAndScaleBitmap then scales exactly to maxNum.
        options.inSampleSize = scale
        options.inJustDecodeBounds = false

        val bitmap = BitmapFactory.decodeFile(srcPath, options)

        if (bitmap != null) {
            val bm2 = bitmap.orientAndScaleBitmap(orientation, maxNum)
            return LoadResult.Success(bm2)
        }
        // A null decode returns Pending, which differs from Empty for images that are too small.
        return LoadResult.Pending
    }
    return LoadResult.Empty
}

internal fun Context.renderPdfFirstPage(
    file: File,
    width: Int,
): PdfCheckResult {
    if (!file.isPdf()) return PdfCheckResult.NotPdfFile(file.path)

    val fileDescriptor = openFileDescriptor(file)
    if (fileDescriptor == null) return PdfCheckResult.Empty

    var pdfRenderer: PdfRenderer? = null
    var page: PdfRenderer.Page? = null
    var outputStream: FileOutputStream? = null
    return try {
        pdfRenderer = PdfRenderer(fileDescriptor)
        page = pdfRenderer.openPage(0)
        val displayWidth = resources.displayMetrics.widthPixels
        val displayHeight = resources.displayMetrics.heightPixels
        // Integer ratios against the screen size or width, whichever is larger. For example, a
        // 612x792 page on a 1080x2340 screen with width 800 gives 1080/612 = 1 and 2340/792 = 2.
        // The larger ratio, 2, yields a 1224x1584 bitmap.
        val scaleWidth = max(displayWidth, width) / page.width
        val scaleHeight = max(displayHeight, width) / page.height
        val scale = max(scaleHeight, scaleWidth)
        val bitmap =
            Bitmap.createBitmap(
                page.width * scale,
                page.height * scale,
                Bitmap.Config.ARGB_8888,
            )
        // The white fill makes areas the page leaves unpainted come out white in the JPEG.
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

        // Output goes to a fresh timestamp-named JPEG, and its path is returned in Success.
        val path = getJpegPath()
        outputStream = FileOutputStream(path)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

        // PdfRenderer owns the descriptor it was given and closes it with itself, so the
        // descriptor is not closed separately on success.
        outputStream.flush()
        outputStream.close()
        page.close()
        pdfRenderer.close()
        PdfCheckResult.Success(path)
    } catch (e: Exception) {
        runCatching { outputStream?.close() }
        runCatching { page?.close() }
        // If the renderer was never built, the descriptor is still owned here and is closed
        // directly. Each close is wrapped so that one failure does not skip the rest.
        runCatching { pdfRenderer?.close() ?: fileDescriptor.close() }
        PdfCheckResult.Empty
    }
}

/**
 * The functions above, for callers that reach them through the object.
 */
internal object ImageFileUtils {
    suspend fun prefetchImage(context: Context, url: String) =
        com.bravirex.sdk_components.core.utils.prefetchImage(context, url)

    fun saveScaledJpeg(bitmap: Bitmap, originalPath: String, scaledImagePath: String) =
        bitmap.saveScaledJpeg(originalPath, scaledImagePath)

    fun getJpegPath(context: Context, fileName: String = System.currentTimeMillis().toString()) =
        context.getJpegPath(fileName)

    /** A new JPEG path for a processed picture. */
    fun createOutputPath(context: Context) = context.getJpegPath()

    /**
     * Uses the defaults, so every call gives the URI of the same temp.jpg.
     */
    fun getFileUri(context: Context) = context.getFileUri()

    fun getMaxSizeForDocument(documentId: String, isDocumentReadVerifyingEnabled: Boolean = false) =
        com.bravirex.sdk_components.core.utils.getMaxSizeForDocument(documentId, isDocumentReadVerifyingEnabled)

    fun decodeScaledBitmap(srcPath: String, maxSize: Int = 600) =
        com.bravirex.sdk_components.core.utils.decodeScaledBitmap(srcPath, maxSize)

    fun renderPdfFirstPage(context: Context, file: File, width: Int) = context.renderPdfFirstPage(file, width)

    fun loadFileIntoView(view: ImageView, url: String) = view.loadFileIntoView(url)

    fun loadSvgIntoView(view: ImageView, url: String) = view.loadSvgIntoView(url)

    fun loadImage(view: ImageView, @DrawableRes id: Int) = view.loadResourceIntoView(id)
}
