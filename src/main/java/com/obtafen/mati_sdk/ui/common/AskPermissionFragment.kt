/*
 * Explains why the flow needs camera or microphone access, reusing the error screen layout, and
 * asks for that permission when the user taps the button. The permission comes from the arguments
 * written by destination. On the system dialog's result the permission is checked again through
 * navigation, and an analytics event records the grant or denial. The flag in the arguments then
 * decides where navigation goes. By default a grant starts the verification and a denial goes
 * back; with the flag set a grant goes back and a denial keeps this screen.
 */
package com.obtafen.mati_sdk.ui.common

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.PermissionDenied
import com.obtafen.mati_sdk.analytics.events.PermissionGranted
import com.obtafen.mati_sdk.analytics.events.PermissionType
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination

class AskPermissionFragment :
    KYCBaseFragment(R.layout.fragment_base_error) {

    override val screenName: String = "permissions"
    /**
     * Read on first use; false when the one-argument destination was used, since that overload
     * never stores the key.
     */
    private val navigateBackOnPermissionGranted by lazy {
        requireArguments().getBoolean(
            ARG_NAVIGATE_BACK_ON_PERMISSION_GRANTED,
            false
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iconImage: ImageView = view.findViewById(R.id.icon_error)
        val titleLabel: TextView = view.findViewById(R.id.label_title_error)
        val subTitleLabel: TextView = view.findViewById(R.id.label_subtitle_error)
        val primaryBtn: TextView = view.findViewById(R.id.action_primary)

        // Only CAMERA and RECORD_AUDIO get texts and a click listener; any other value, or a
        // missing argument, leaves the layout's defaults and attaches no listener.
        val permission = requireArguments().getString(ARG_PERMISSION)
        permission?.let {
            when (it) {
                Manifest.permission.CAMERA -> {
                    iconImage.setImageResource(R.drawable.ic_camera_access_first)
                    titleLabel.text =
                        requireContext().getString(R.string.AllowCameraMobiletitle)
                    subTitleLabel.text =
                        requireContext().getString(R.string.AllowCameraMobiledescription)
                    primaryBtn.text =
                        requireContext().getString(R.string.label_allow_access)
                    primaryBtn.setOnClickListener {
                        // Request code 211 marks the camera request and 212 the microphone one;
                        // onRequestPermissionsResult handles exactly these two itself.
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), 211)
                    }
                }
                Manifest.permission.RECORD_AUDIO -> {
                    iconImage.setImageResource(R.drawable.ic_microphone_access_first)
                    titleLabel.text =
                        requireContext().getString(R.string.AllowMicrophoneMobiletitle)
                    subTitleLabel.text =
                        requireContext().getString(R.string.AllowMicrophoneMobiledescription)
                    primaryBtn.text =
                        requireContext().getString(R.string.label_allow_access)
                    primaryBtn.setOnClickListener {
                        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 212)
                    }
                }
            }
        }
    }

    /**
     * The outcome comes from asking navigation.checkPermission about the argument's permission,
     * not from grantResults; with no permission argument the whole result is ignored, including
     * the super call.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val permission = requireArguments().getString(ARG_PERMISSION)
        permission?.let {
            when (requestCode) {
                211,
                212 -> {
                    // Denied: go back unless the flag is set, in which case the user stays here
                    // and can tap the button again.
                    if (!navigation.checkPermission(it)) {
                        track(
                            UserAction(
                                "permissionDialog",
                                PermissionDenied(PermissionType.fromAndroidPermission(permission)),
                                screenName
                            )
                        )
                        if (!navigateBackOnPermissionGranted) {
                            navigation.back()
                        }
                    } else {
                        // Granted: with the flag set, return to the previous screen; otherwise
                        // start the verification.
                        track(
                            UserAction(
                                "permissionDialog",
                                PermissionGranted(PermissionType.fromAndroidPermission(permission)),
                                screenName
                            )
                        )
                        if (navigateBackOnPermissionGranted) {
                            navigation.back()
                        } else {
                            navigation.startVerification()
                        }
                    }
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    companion object {
        private const val ARG_PERMISSION = "ARG_PERMISSION"
        private const val ARG_NAVIGATE_BACK_ON_PERMISSION_GRANTED =
            "ARG_NAVIGATE_BACK_ON_PERMISSION_GRANTED"

        /**
         * Leaves the flag out, so a grant starts verification and a denial goes back.
         */
        fun destination(permission: String) =
            MatiDestination(
                R.id.to_askPermission,
                Bundle().apply {
                    putString(ARG_PERMISSION, permission)
                }
            )

        /**
         * Passing true makes a grant return to the previous screen and a denial keep this one.
         */
        fun destination(permission: String, pNavigateBackOnPermissionGranted: Boolean) =
            MatiDestination(
                R.id.to_askPermission,
                Bundle().apply {
                    putString(ARG_PERMISSION, permission)
                    putBoolean(
                        ARG_NAVIGATE_BACK_ON_PERMISSION_GRANTED,
                        pNavigateBackOnPermissionGranted
                    )
                }
            )
    }
}
