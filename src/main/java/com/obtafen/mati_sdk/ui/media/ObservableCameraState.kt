/*
 * Republishes a camera2 capture session's configure result as LiveData. A lifecycle owner can then
 * observe a configured or failed session and stop listening with removeObservers.
 */
package com.obtafen.mati_sdk.ui.media

import android.hardware.camera2.CameraCaptureSession

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.observe

class ObservableCameraState : CameraCaptureSession.StateCallback() {

    val state = MutableLiveData<State>()

    fun observe(lifecycle: LifecycleOwner, callback: (State) -> Unit) {
        state.observe(lifecycle) { callback(it) }
    }

    fun removeObservers(lifecycle: LifecycleOwner) {
        state.removeObservers(lifecycle)
    }

    /**
     * setValue needs the main thread, so the session must be created with a main-looper handler or
     * executor.
     */
    override fun onConfigured(session: CameraCaptureSession) {
        state.value = StateConfigured(session)
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        state.value = StateError(session)
    }

    abstract class State(val session: CameraCaptureSession)

    class StateError(session: CameraCaptureSession) : State(session)

    class StateConfigured(session: CameraCaptureSession) : State(session)

}
