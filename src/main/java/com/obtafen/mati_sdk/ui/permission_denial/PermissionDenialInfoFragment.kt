/*
 * Shows an explanation screen for a denied camera or microphone permission, chosen by the
 * permission string passed in its arguments. Views are bound, filled and wired in onViewCreated,
 * in that order. The action button opens the system settings page for this app. Each time the
 * fragment starts, it checks the permission again and navigates back once it is granted.
 */
package com.obtafen.mati_sdk.ui.permission_denial

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.hasAudioPermission
import com.obtafen.mati_sdk.hasCameraPermission
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment

internal class PermissionDenialInfoFragment: KYCBaseFragment(R.layout.fragment_permission_denial_info) {

    /**
     * Lazy, so the argument is read on first use; it throws if the argument is missing, so open
     * this screen through destination.
     */
    private val permission by lazy { requireArguments().getString(ARG_PERMISSION)!! }

    private lateinit var mainIv     : ImageView
    private lateinit var titleTv    : TextView
    private lateinit var subtitleTv : TextView
    private lateinit var actionTv   : TextView

    override val screenName: String = "permissionDenialInfo"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        setValues()
        setListeners()
    }

    private fun initViews(view: View) {
        with(view) {
            mainIv     = findViewById(R.id.icon_error)
            titleTv    = findViewById(R.id.label_title_error)
            subtitleTv = findViewById(R.id.label_subtitle_error)
            actionTv   = findViewById(R.id.action_primary)
        }
    }

    private fun setValues() {
        // Any permission other than camera or record audio leaves the views with their layout
        // defaults.
        when (permission) {
            Manifest.permission.CAMERA -> {
                mainIv.setImageResource(R.drawable.ic_camera_access_denied)
                titleTv.text    = getString(R.string.title_camera_permission_denied)
                subtitleTv.text = getString(R.string.subtitle_camera_permission_denied)
            }
            Manifest.permission.RECORD_AUDIO -> {
                mainIv.setImageResource(R.drawable.ic_microphone_access_denied)
                titleTv.text    = getString(R.string.title_microphone_permission_denied)
                subtitleTv.text = getString(R.string.subtitle_microphone_permission_denied)
            }
        }
    }

    private fun setListeners() {
        actionTv.setSingleClickListener {
            // The package URI points the settings intent at this app's own details page, where the
            // user can grant the permission.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", requireContext().packageName, null)
            })
        }
    }

    /**
     * onStart runs again when the user comes back from settings, so a permission granted there
     * closes this screen with no further tap.
     */
    override fun onStart() {
        super.onStart()

        when (permission) {
            Manifest.permission.CAMERA -> {
                if (requireContext().hasCameraPermission())
                    getNavigation().back()

            }
            Manifest.permission.RECORD_AUDIO -> {
                if (requireContext().hasAudioPermission())
                    getNavigation().back()

            }
        }
    }

    companion object {

        private const val ARG_PERMISSION = "ARG_PERMISSION"

        /**
         * Pass Manifest.permission.CAMERA or Manifest.permission.RECORD_AUDIO; the string is
         * stored under ARG_PERMISSION for the lazy read above.
         */
        fun destination(permission: String) =
            MatiDestination(
                destination = R.id.to_permissionDenialInfoFragment,
                args        = Bundle().apply {
                    putString(ARG_PERMISSION, permission)
                }
            )

    }

}
