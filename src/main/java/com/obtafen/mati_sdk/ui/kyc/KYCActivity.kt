/*
 * Hosts the verification flow: it builds its view model from the prefetched data in the launching
 * intent and ties navigation to that view model's flow. When the flow supplies a logo URL, the
 * image is fetched on an IO coroutine and set on the toolbar on the main thread. A failed fetch is
 * only logged. Callers wrap space-hungry work in handleFullDiskSpaceOrElse, which runs that work
 * only when the cache volume has enough room and otherwise navigates to an error screen.
 */
package com.obtafen.mati_sdk.ui.kyc

import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.StatFs
import android.os.storage.StorageManager
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiNavigation
import com.obtafen.mati_sdk.ui.common.BaseErrorFragment
import com.obtafen.mati_sdk.ui.data_prefetch.model.PrefetchedData
import com.obtafen.mati_sdk.ui.utils.LocaleManager
import com.obtafen.mati_sdk.widgets.MatiToolbar
import java.io.IOException
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class KYCActivity : AppCompatActivity() {
    companion object {
        /**
         * 150 × 1024 × 1024 = 157,286,400 bytes, the default threshold for
         * handleFullDiskSpaceOrElse.
         */
        const val MIN_REQUIRED_BYTES_FOR_VIDEO = 150L * 1024L * 1024L
    }

    val mToolbar: MatiToolbar by lazy {
        findViewById<MatiToolbar>(R.id.toolbar)!!
    }
    /**
     * The factory reads "ARG_DATA_PREFETCH" from the launch extras, so first access to kycVm
     * throws if the activity was started without that parcelable.
     */
    val kycVm by viewModels<KycVm> {
        KycVmFactory(application, intent.extras!!.getParcelable<PrefetchedData>("ARG_DATA_PREFETCH")!!)
    }
    /**
     * Lazy, so the view model is created only on first navigation use or earlier kycVm access.
     */
    val navigation by lazy { MatiNavigation(this, kycVm.flow) }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here makes resources resolve in the stored locale before
        // onCreate inflates anything.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc)
        mToolbar.setLanguage(LocaleManager.getLanguage(this))
        val logoUrl = kycVm.flow.logoUrl
        if (logoUrl != null) {
            mToolbar.setDefaultLogo(false)
            // Download image
            lifecycleScope.launch(Dispatchers.Main) {
                val image = async(Dispatchers.IO) {
                    try {
                        val url = URL(logoUrl)
                        val connection = url.openConnection()
                        // Allows the connection to answer from a cached response instead of
                        // downloading again.
                        connection.useCaches = true
                        val inputStream = connection.getInputStream()
                        return@async inputStream.use {
                            // return the downloaded bitmap
                            BitmapFactory.decodeStream(it)
                        }
                    } catch (e: Exception) {
                        // A bad URL or network error ends here and yields null. decodeStream also
                        // gives null for undecodable data, so the toolbar logo is left unchanged
                        // either way.
                        Log.e(TAG, e.message ?: e.toString())
                        return@async null
                    }
                }.await()
                image?.let { mToolbar?.logo = it } // Set downloaded logo
            }
        }
    }

    /**
     * Result intent carrying the verification id.
     */
    val mData: Intent
        get() {
            val intent = Intent()
            intent.putExtra(
                "ARG_VERIFICATION_ID",
                kycVm.prefetchedData.verificationId
            )
            return intent
        }

    /**
     * On API 26+ the space is both checked and reserved through allocateBytes, which may clear
     * cached files to make room. For example, with the default threshold and 100 MiB allocatable,
     * the check fails, action never runs and the error destination opens.
     */
    fun handleFullDiskSpaceOrElse(requiredBytes: Long = MIN_REQUIRED_BYTES_FOR_VIDEO, action: () -> Unit) {
        val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageManager = ContextCompat.getSystemService(applicationContext, StorageManager::class.java)!!
            val appSpecificInternalDirUuid: UUID = storageManager.getUuidForPath(cacheDir)
            if (storageManager.getAllocatableBytes(appSpecificInternalDirUuid) >= requiredBytes) {
                try {
                    // An IOException here means the space could not be obtained, and it is treated
                    // as too little space.
                    storageManager.allocateBytes(appSpecificInternalDirUuid, requiredBytes)
                    true
                } catch (ioex: IOException) {
                    false
                }
            } else false
        } else {
            val spaceDir: String = cacheDir.path
            // Before API 26 this only compares free bytes and reserves nothing.
            StatFs(spaceDir).availableBytes >= requiredBytes
        }
        if (success) {
            action()
        } else navigation.navigateTo(BaseErrorFragment.destination(-5))
    }
}
