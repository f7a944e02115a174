/*
 * Helpers for a fragment's location step. They register a permission launcher that sorts each
 * result into granted, denied or never-ask-again callbacks. They also check permission and GPS
 * state, open the app's settings page, and show or hide a loading dialog styled by
 * AppearanceManager. updateLocationDialog manages that dialog's lifecycle: callers must keep the
 * Dialog it returns and pass it back on the next call. A few small time, device and StateFlow
 * helpers sit alongside.
 */
package com.bravirex.sdk_components.core.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager

import kotlinx.coroutines.flow.MutableStateFlow

object LocationPermissionHelper {
    private fun Fragment.handlePermissionResult(
        handleGranted: (String) -> Unit,
        permission: String,
        handleDeny: (String) -> Unit,
        handleNeverAskAgain: (String) -> Unit,
        it: Boolean,
    ) {
        if (it) {
            handleGranted(permission)
        } else {
            // After a refusal, the rationale flag decides the branch. If a rationale should be
            // shown, the denial counts as plain; otherwise it counts as never-ask-again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                handleDeny(permission)
            } else {
                handleNeverAskAgain(permission)
            }
        }
    }

    fun registerPermissionRequest(
        fragment: Fragment,
        locationPermission: String,
        onPermissionGranted: (String) -> Unit,
        onPermissionDenied: (String) -> Unit,
        onNeverAskAgain: (String) -> Unit,
    ): ActivityResultLauncher<String> {
        // AndroidX requires this registration on the fragment's initialization path, for example
        // in a field initializer. The callback then runs once for each launch of the returned
        // launcher.
        val permissionRequest =
            fragment.registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
            ) {
                fragment.handlePermissionResult(
                    onPermissionGranted,
                    locationPermission,
                    onPermissionDenied,
                    onNeverAskAgain,
                    it,
                )
            }

        return permissionRequest
    }

    fun hasFineLocationPermission(context: Context): Boolean {
        // Below API 23, permissions are granted at install, so true is returned without a check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
    }

    fun isGpsEnabled(locationManager: LocationManager): Boolean =
        try {
            // Any exception from the location manager counts as GPS off.
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }

    fun openAppSettings(fragment: Fragment) {
        val intent =
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            ).apply {
                // A package: URI makes the settings screen open this app's own details page.
                data = Uri.fromParts("package", fragment.requireContext().packageName, null)
            }
        fragment.startActivity(intent)
    }

    /**
     * 1000L makes the product a Long, so large inputs do not overflow Int. For example, 3,000,000
     * s gives 3,000,000,000 ms.
     */
    fun toMillis(seconds: Int): Long = seconds * 1000L

    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    fun getAndroidVersionName(): String {
        val currentApiLevel = Build.VERSION.SDK_INT
        return try {
            // Reflects every public field of VERSION_CODES and returns the name of the first whose
            // value equals SDK_INT. Names sharing a value resolve to whichever field reflection
            // lists first. Any reflection error yields UNKNOWN.
            val fields = Build.VERSION_CODES::class.java.fields
            val versionName =
                fields.firstOrNull {
                    it.getInt(Build.VERSION_CODES::class.java) == currentApiLevel
                }?.name
            versionName ?: "UNKNOWN"
        } catch (e: Exception) {
            "UNKNOWN"
        }
    }

    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun <T> setValueIfChanged(stateFlow: MutableStateFlow<T>, newValue: T) {
        if (stateFlow.value != newValue) {
            stateFlow.value = newValue
        }
    }

    fun updateLocationDialog(
        context: Fragment,
        currentDialog: Dialog?,
        isLoading: Boolean,
        appearanceManager: AppearanceManager,
    ): Dialog? {
        // While loading, a dialog that is still showing is kept; otherwise a new one is built and
        // shown. When not loading, any dialog is dismissed, and the same reference, or null, is
        // returned.
        if (isLoading) {
            return if (currentDialog?.isShowing == true) {
                currentDialog
            } else {
                createLocationDialog(context, appearanceManager)
            }
        } else {
            currentDialog?.dismiss()
        }
        return currentDialog
    }

    private fun createLocationDialog(
        fragment: Fragment,
        appearanceManager: AppearanceManager,
    ): Dialog {
        val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
        val dialogView = fragment.layoutInflater.inflate(LayoutIds.metamap_location_fetching_dialog, null)
        dialogBuilder.setView(dialogView)
        // Appearance is applied to the inflated view before the dialog is created. The icon is
        // then tinted with the primary color.
        appearanceManager.applyAppearance(dialogView)
        val dialog = dialogBuilder.create()
        dialogView.findViewById<ImageView>(ViewIds.ivLocationFetch)
            .setColorFilter(appearanceManager.appearanceData.primaryColor())

        // Back and outside touches cannot close the dialog, so only updateLocationDialog with
        // isLoading false dismisses it.
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
        return dialog
    }
}
