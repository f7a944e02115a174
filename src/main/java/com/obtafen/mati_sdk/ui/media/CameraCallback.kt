/*
 * Turns camera2 device callbacks into LiveData, so a lifecycle owner can react when the camera
 * opens, disconnects or fails. Each callback replaces the latest state, and a newly added observer
 * receives that state first.
 */
package com.obtafen.mati_sdk.ui.media

import android.hardware.camera2.CameraDevice

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.observe

class CameraCallback : CameraDevice.StateCallback() {

    private val state = MutableLiveData<State>()

    /**
     * LiveData.setValue must run on the main thread, so the camera has to be opened with a handler
     * on the main looper.
     */
    override fun onOpened(camera: CameraDevice) { state.value = OpenedState(camera) }
    override fun onDisconnected(camera: CameraDevice) { state.value = DisconnectedState(camera) }
    override fun onError(camera: CameraDevice, error: Int) { state.value = ErrorState(camera, error) }

    fun observeState(lifecycle: LifecycleOwner, observer: (State) -> Unit) {
        state.observe(lifecycle) { observer(it) }
    }

    fun removeObservers(lifecycle: LifecycleOwner) {
        state.removeObservers(lifecycle)
    }

    abstract class State(val camera: CameraDevice)

    class OpenedState(camera: CameraDevice) : State(camera)

    class DisconnectedState(camera: CameraDevice) : State(camera)

    class ErrorState(camera: CameraDevice, val error: Int) : State(camera)

}
