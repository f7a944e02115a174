/*
 * Resolves a requested lens facing to one the device has, falling back to the opposite lens and
 * returning -1 when neither default camera exists.
 */
package com.bravirex.sdk_components.featue_common.ui.camera

import androidx.camera.core.CameraProvider
import androidx.camera.core.CameraSelector

fun CameraProvider.selectLensFacing(@CameraSelector.LensFacing lensFacing: Int): @CameraSelector.LensFacing Int {
  // Only LENS_FACING_BACK and LENS_FACING_FRONT are handled; any other input throws
  // IllegalStateException instead of returning -1.
  return when (lensFacing) {
    CameraSelector.LENS_FACING_BACK -> when {
      hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) -> CameraSelector.LENS_FACING_BACK
      hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) -> CameraSelector.LENS_FACING_FRONT
      else -> -1
    }
    CameraSelector.LENS_FACING_FRONT -> when {
      hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) -> CameraSelector.LENS_FACING_FRONT
      hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) -> CameraSelector.LENS_FACING_BACK
      else -> -1
    }
    else -> throw IllegalStateException("Camera lens facing cannot have other value than 0 or 1")
  }
}
