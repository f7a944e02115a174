/*
 * Records video with CameraX, with optional audio, to an mp4 file, and reports progress through a
 * RecordingState flow that subclasses observe. onResume resets the state to Idle and runs the
 * permission check. Once permissions are granted, bindCaptureUsecase binds the camera once to read
 * its supported qualities, then rebinds it with a preview and a recorder and sets Ready. record
 * starts a recording and a timer that sets Finished after timerDurationMillis, and the recorder's
 * Finalize event sets Recorded and cancels the timer. onPause unbinds and drops the provider, so
 * the camera is bound again on every resume.
 */
package com.bravirex.sdk_components.featue_common.ui.camera

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.StatFs
import android.os.storage.StorageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.hasCameraPermission
import com.bravirex.sdk_components.core.utils.hasRecordAudioPermission
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import app.logging.Log2
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class VideoCameraFragment(
    @LayoutRes layoutId: Int,
) : BaseVerificationFragment(layoutId),
    PermissionRationaleListener {

    private val mainExecutor by lazy {
        ContextCompat.getMainExecutor(requireContext())
    }

    /**
     * Holds every state change. Subclasses read it only through the read-only state below.
     */
    private val stateFlow = MutableStateFlow<RecordingState>(RecordingState.Idle)
    var cameraProvider: ProcessCameraProvider? = null
    /**
     * Assigned only in bindCaptureUsecase, so startRecording needs a completed bind first, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var videoCapture: VideoCapture<Recorder>
    private var activeRecording: Recording? = null
    /**
     * Holds the last non-Status event. A null or Finalize value means no recording is in progress,
     * and record and stopRecording both check for this.
     */
    private var lastRecordEvent: VideoRecordEvent? = null
    private var timerJob: Job? = null
    protected val state = stateFlow as StateFlow<RecordingState>
    private val qualities = listOf(Quality.SD, Quality.HD, Quality.FHD, Quality.UHD)

    // Awaited in onResume before the camera is opened
    private var resumeJob: Deferred<Unit>? = null

    /**
     * Gives the order in which qualities are tried. For example, if the camera supports HD and
     * FHD, LOW_TO_HIGH picks HD and HIGH_TO_LOW picks FHD.
     */
    private val qualityOrder: List<Quality>
        get() = if (qualityPreference == VideoQualityPreference.LOW_TO_HIGH) qualities else qualities.reversed()
    /**
     * Used only when none of the four listed qualities is supported by the bound camera.
     */
    private val defaultQuality: Quality
        get() = if (qualityPreference == VideoQualityPreference.LOW_TO_HIGH) Quality.LOWEST else Quality.HIGHEST

    protected abstract val timerDurationMillis: Long
    protected abstract val previewView: PreviewView
    protected abstract var lensFacing: Int
    protected open val qualityPreference: VideoQualityPreference = VideoQualityPreference.LOW_TO_HIGH

    /**
     * Asks for RECORD_AUDIO only when shouldRecordAudio is true. If nothing is missing it binds at
     * once; otherwise the request's result arrives in onPermissionResult.
     */
    override fun checkPermissionAndOpenCamera() {

        val context: Context = requireContext()

        val permissions: MutableList<String> = mutableListOf()

        if (!context.hasCameraPermission()) {
            permissions.add(Manifest.permission.CAMERA)
        }

        if (shouldRecordAudio() && !context.hasRecordAudioPermission()) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }

        if (permissions.isEmpty()) {
            bindCaptureUsecase()
        } else {
            permissionLauncher.launch(permissions.toTypedArray())
        }
    }

    override fun onResume() {
        super.onResume()
        // Waits for any pending resumeJob before opening the camera. The job is cleared afterwards
        // so later resumes don't wait on it again.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            resumeJob?.let {
                it.await()
                resumeJob = null
            }
            stateFlow.value = RecordingState.Idle
            checkPermissionAndOpenCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the fragment is paused. The provider is fetched again in
        // bindCaptureUsecase.
        cameraProvider?.unbindAll()
        cameraProvider = null
    }

    private fun bindCaptureUsecase() {
        viewLifecycleOwner.lifecycleScope.launch {
            // get() blocks until the provider future completes, which is why it runs on the IO
            // dispatcher.
            cameraProvider = withContext(Dispatchers.IO) {
                ProcessCameraProvider.getInstance(requireContext()).get()
            }

            val cameraSelector = cameraProvider?.selectLensFacing(lensFacing)
                .let {
                    // A null provider or a -1 lens result means no usable lens. The state passes
                    // through Unavailable and ends at Idle, and no retry is scheduled on this
                    // path.
                    if (it == null || it == -1) {
                        stateFlow.value = RecordingState.Unavailable
                        cameraProvider?.unbindAll()
                        stateFlow.value = RecordingState.Idle
                        return@launch
                    } else {
                        CameraSelector.Builder().requireLensFacing(it).build()
                    }
                }

            var preferredQuality = defaultQuality
            try {
                // This first bind has no use cases. It only yields a Camera, whose cameraInfo
                // lists the supported qualities.
                cameraProvider?.unbindAll()
                val camera = cameraProvider?.bindToLifecycle(requireActivity(), cameraSelector)
                    ?: throw IllegalStateException("Camera provider must not be null")
                val qualities: List<Quality> =
                    QualitySelector.getSupportedQualities(camera.cameraInfo)
                preferredQuality = qualityOrder.firstOrNull { it in qualities } ?: preferredQuality
            } catch (e: Exception) {
                // A failed bind resets the state and starts the whole permission check and binding
                // again after one second.
                Log2.error("Use case binding failed: ${e.message}")
                stateFlow.value = RecordingState.Idle
                // On failure the whole permission check and binding runs again after a second.
                delay(1000L)
                checkPermissionAndOpenCamera()
                return@launch
            }

            val preview = Preview.Builder()
                .setTargetAspectRatio(preferredQuality.videoQualityIndex())
                .build()
                .also { preview: Preview ->
                    preview.setSurfaceProvider(previewView.surfaceProvider)
                }

            // QualitySelector.from pins the recorder to exactly the chosen quality.
            val recorder = Recorder.Builder()
                .setQualitySelector(QualitySelector.from(preferredQuality))
                .build()
            videoCapture = VideoCapture.withOutput(recorder)

            try {
                // Unbinding first drops the probe binding. This bind is tied to the parent
                // fragment and attaches both the capture and the preview use cases.
                cameraProvider?.unbindAll()
                cameraProvider?.bindToLifecycle(requireParentFragment(), cameraSelector, videoCapture, preview)
                    ?: throw IllegalStateException("Camera provider must not be null")

                stateFlow.value = RecordingState.Ready
            } catch (e: Exception) {
                Log2.error("Use case binding failed: ${e.message}")
                stateFlow.value = RecordingState.Idle
                delay(1000L)
                checkPermissionAndOpenCamera()
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens when the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionResult(it) }

    abstract fun onPermissionDenied(vararg permissions: String)

    abstract fun onPermissionPermanentlyDenied(permission: String)

    override fun onPermissionRationaleShown() {
        super.onPermissionRationaleShown()
    }

    /**
     * The default is 150 shl 20 = 157,286,400 bytes (150 MiB). The check runs on the Default
     * dispatcher. The callback or the out-of-space error screen then runs back on the main-bound
     * lifecycle scope.
     */
    protected fun handleFullDiskSpaceOrElse(requiredDiskSpaceInBytes: Long = 150L shl 20, onSpaceAvailable: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            val hasEnoughSpace = withContext(Dispatchers.Default) {
                requireContext().run {
                    val applicationContext = applicationContext
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val storageManager = applicationContext.getSystemService<StorageManager>()!!
                        val uuid = storageManager.getUuidForPath(cacheDir)
                        // On API 26 and above, allocateBytes frees cache space as needed. Only an
                        // IOException from that call, when even freed cache is not enough, counts
                        // as not enough space.
                        try {
                            storageManager.allocateBytes(uuid, requiredDiskSpaceInBytes)
                        } catch (e: IOException) {
                            return@withContext false
                        }
                    } else if (StatFs(cacheDir.path).availableBytes < requiredDiskSpaceInBytes) {
                        return@withContext false
                    }

                    return@withContext true
                }
            }

            if (hasEnoughSpace) {
                onSpaceAvailable()
            } else {
                navigation.navigate(BaseErrorFragment.createNavigation(ErrorScreenFactory.createErrorScreen(
                    drawableResource = R.drawable.metamap_ic_disk_space,
                    error = getString(StringResourceIds.metamap_label_out_of_space_error_title),
                    errorDescription = getString(StringResourceIds.metamap_label_out_of_space_error_description),
                    primaryCTALabel = getString(StringResourceIds.metamap_label_retry)
                )))
            }
        }
    }

    private fun setUpTimer() {
        // launchWhenResumed runs the body only while the view is resumed. If the delay ends during
        // a pause, Finished is set on the next resume. Setting Finished does not stop the
        // recorder; that is left to stopRecording.
        timerJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            delay(timerDurationMillis)
            stateFlow.value = RecordingState.Finished
        }
    }

    private fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun startRecording(fileName: String) {
        // For example, fileName "clip" gives "<data dir>/clip.mp4".
        val path = "${AppFileManager.getDataDir(requireContext())}/$fileName.mp4"
        val outputOptions = FileOutputOptions.Builder(File(path)).build()
        // Stops any earlier recording before the new one is prepared.
        activeRecording?.stop()
        activeRecording = videoCapture.output
            .prepareRecording(requireActivity(), outputOptions)
            .apply {
                // Audio is recorded only when shouldRecordAudio is true, the same condition under
                // which RECORD_AUDIO was requested.
                if (shouldRecordAudio()) withAudioEnabled()
            }
            .start(mainExecutor, recordEventListener)

        setUpTimer()
        stateFlow.value = RecordingState.Recording
        Log2.info("Recording started")
    }

    /**
     * Ignored while a recording is in progress, that is, while the last event is neither null nor
     * Finalize.
     */
    fun record(fileName: String) {
        lastRecordEvent.apply {
            if (this == null || this is VideoRecordEvent.Finalize) {
                startRecording(fileName)
            }
        }
    }

    /**
     * Status events arrive repeatedly during recording. Skipping them keeps lastRecordEvent on
     * lifecycle events such as Start and Finalize.
     */
    private val recordEventListener = Consumer<VideoRecordEvent> { recordEvent ->

        if (recordEvent !is VideoRecordEvent.Status) {
            lastRecordEvent = recordEvent
        }

        if (recordEvent is VideoRecordEvent.Finalize) {
            // A Finalize with ERROR_NO_VALID_DATA produces no Recorded state, but the timer is
            // cancelled either way.
            if (recordEvent.error != VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA) {
                stateFlow.value = RecordingState.Recorded(recordEvent)
            }
            cancelTimer()
        }
    }

    /**
     * Returns without action when nothing is recording. Otherwise it stops the recording and
     * clears the handle; the Finalize event then arrives through recordEventListener.
     */
    protected fun stopRecording() {
        activeRecording?.let {
            lastRecordEvent.apply {
                if (this == null || this is VideoRecordEvent.Finalize) {
                    return
                }
                it.stop()
                activeRecording = null
            }
        }
    }

    private fun onPermissionResult(result: Map<String, Boolean>) {

        // Collects the names of the permissions the user refused in this request.
        val nonGrantedPermissions = result
            .filter { !it.value }
            .map { it.key }

        if (nonGrantedPermissions.isEmpty()) {
            // Even when nothing was refused, binding is skipped if audio permission is still
            // missing and either camera permission is missing or audio is wanted. With both
            // permissions held, it binds.
            if ((!requireContext().hasCameraPermission() || shouldRecordAudio()) && !requireContext().hasRecordAudioPermission()) return

            bindCaptureUsecase()
        } else {
            for (permission in nonGrantedPermissions) {
                // No rationale after a refusal is treated as permanently denied. Only the first
                // such permission is reported, and the method returns.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                    onPermissionPermanentlyDenied(permission)
                    return
                }
            }
            // Reached only when every refused permission can still show a rationale, so all of
            // them are reported together.
            onPermissionDenied(*nonGrantedPermissions.toTypedArray())
        }
    }

    protected fun setReady() {
        stateFlow.value = RecordingState.Ready
    }

    protected fun switchCamera() {
        // Any value other than front becomes front. The rebind below unbinds the old camera first.
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        stateFlow.value = RecordingState.Idle
        checkPermissionAndOpenCamera()
    }

    protected abstract fun shouldRecordAudio(): Boolean

    enum class VideoQualityPreference {
        LOW_TO_HIGH,
        HIGH_TO_LOW;
    }

    /**
     * Idle while binding or after failure; Ready once bound; Recording after start; Finished when
     * the timer ends; Recorded on a usable Finalize; Unavailable when no lens fits.
     */
    sealed class RecordingState {
        object Idle : RecordingState()
        object Ready : RecordingState()
        object Recording : RecordingState()
        object Finished : RecordingState()
        data class Recorded(val event: VideoRecordEvent.Finalize) : RecordingState()
        object Unavailable : RecordingState()
    }

    companion object
}
