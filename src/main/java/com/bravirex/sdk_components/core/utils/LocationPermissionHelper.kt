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

import com.bravirex.metamap_sdk.R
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
        // After a denial, a true rationale flag means a plain deny. False means the user chose not
        // to be asked again, or policy blocks the request.
        if (it) {
            handleGranted(permission)
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                handleDeny(permission)
            } else {
                handleNeverAskAgain(permission)
            }
        }
    }

    /**
     * Must run during fragment initialization, as a field initializer or in onCreate. Registering
     * once the fragment is created throws IllegalStateException.
     */
    fun Fragment.registerPermissionRequest(
        permission: String,
        handleGranted: (String) -> Unit,
        handleDeny: (String) -> Unit,
        handleNeverAskAgain: (String) -> Unit,
    ): ActivityResultLauncher<String> {
        val permissionRequest =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
            ) {
                handlePermissionResult(
                    handleGranted,
                    permission,
                    handleDeny,
                    handleNeverAskAgain,
                    it,
                )
            }

        return permissionRequest
    }

    fun Context.hasFineLocationPermission(): Boolean {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
    }

    fun LocationManager.isGpsEnabled(): Boolean =
        try {
            // Any exception from the provider query is reported as disabled.
            this.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }

    fun Fragment.openAppSettings() {
        val intent =
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            ).apply {
                data = Uri.fromParts("package", requireContext().packageName, null)
            }
        startActivity(intent)
    }

    /**
     * Overflows Int above 2,147,483 seconds, about 24.8 days.
     */
    fun toMillis(seconds: Int): Int = seconds * 1000

    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    fun getAndroidVersionName(): String {
        val currentApiLevel = Build.VERSION.SDK_INT
        return try {
            // Takes the first VERSION_CODES constant whose value equals the API level. "UNKNOWN"
            // covers a level with no matching constant and any reflection failure.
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

    fun <T> MutableStateFlow<T>.setValueIfChanged(newValue: T) {
        if (value != newValue) {
            value = newValue
        }
    }

    /**
     * Returns the dialog to keep: the one already showing, a newly shown one while fetching, or
     * the same instance after dismissing it. The caller must store the result.
     */
    fun Fragment.updateLocationDialog(
        locationDialog: Dialog?,
        isFetching: Boolean,
        appearanceManager: AppearanceManager,
    ): Dialog? {
        if (isFetching) {
            return if (locationDialog?.isShowing == true) {
                locationDialog
            } else {
                createLocationDialog(this, appearanceManager)
            }
        } else {
            locationDialog?.dismiss()
        }
        return locationDialog
    }

    private fun createLocationDialog(
        fragment: Fragment,
        appearanceManager: AppearanceManager,
    ): Dialog {
        val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
        val dialogView = fragment.layoutInflater.inflate(R.layout.metamap_location_fetching_dialog, null)
        dialogBuilder.setView(dialogView)
        appearanceManager.applyStyle(dialogView)
        val dialog = dialogBuilder.create()
        dialogView.findViewById<ImageView>(R.id.ivLocationFetch)
            .setColorFilter(appearanceManager.appearanceData.primaryColor())

        // Back and outside touches cannot close the dialog, so only updateLocationDialog with
        // isFetching false dismisses it.
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
        return dialog
    }
}
