package com.bravirex.sdk_components.di

import app.sdk.shared.core.di.FeatureGate
import app.sdk.shared.core.di.KoinComponent
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.koin.core.qualifier.TypeQualifier
import com.bravirex.sdk_components.koin.core.scope.Scope

internal class VerificationActivityScope: KoinComponent {

    /**
     * Resolved on first use, so constructing this class does not touch Koin.
     */
    private val scopeLazy = lazy {
        val scope = getKoin()
        val scopeId = VerificationActivity::class.java.name
        val qualifier = TypeQualifier(VerificationActivity::class)
        // Reuse the scope registered under the activity's name, otherwise create it
        scope.h().g(scopeId) ?: scope.d(scopeId, qualifier)
    }

    private val scope: Scope by scopeLazy

    fun releaseScope() {
        // The gate is checked first; when it is off, the scope is never resolved. Otherwise
        // reading scope here looks up or creates it.
        val shouldRun = FeatureGate.isEnabled() && !scope.h()
        if (!shouldRun) return
        scope.e()
    }
}
