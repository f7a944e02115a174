package com.bravirex.sdk_components.core.data.prefetch

import androidx.lifecycle.SavedStateHandle
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData

/**
 * Keeps the session's ids in a view model's saved state, and puts them back into the holder when
 * the view model is made again after the process was ended.
 */
class PrefetchDataSaveStateHandler {

    fun savePrefetchData(holder: PrefetchDataHolder, savedStateHandle: SavedStateHandle) {
        val data = holder.prefetchData
        savedStateHandle[KEY_PREFETCH] = arrayOf(data.verificationId, data.identityId, data.accessToken, data.countryCode, data.merchantId)
    }

    fun saveVerificationData(holder: PrefetchDataHolder, savedStateHandle: SavedStateHandle) {
        savedStateHandle[KEY_VERIFICATION_ID] = holder.verificationId
        savedStateHandle[KEY_IDENTITY_ID] = holder.identityId
    }

    /** Does nothing when the holder still has its data or nothing was saved. */
    fun restore(holder: PrefetchDataHolder, savedStateHandle: SavedStateHandle) {
        if (holder.isPrefetched()) return
        val saved = savedStateHandle.get<Array<String?>>(KEY_PREFETCH) ?: return
        holder.setPrefetchData(
            PrefetchedData(
                verificationId = saved[0]!!,
                identityId = saved[1],
                accessToken = saved[2]!!,
                config = holder.config,
                countryCode = saved[3],
                merchantId = saved[4]
            )
        )
        holder.setVerificationId(savedStateHandle[KEY_VERIFICATION_ID])
        holder.setIdentityId(savedStateHandle[KEY_IDENTITY_ID])
    }

    private companion object {
        /** DataPrefetchVm reads this key to tell a restored start from a new one. */
        const val KEY_PREFETCH = "ARG_DATA_PREFETCH"
        const val KEY_VERIFICATION_ID = "ARG_VERIFICATION_ID"
        const val KEY_IDENTITY_ID = "ARG_IDENTITY_ID"
    }
}
