package com.bravirex.sdk_components.di

import com.bravirex.sdk_components.base.di.FeatureGate
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal class VerificationActivityScope: SdkKoinComponent {

    /**
     * Resolved on first use, so constructing this class does not touch Koin.
     */
    private val scopeLazy = lazy {
        val scope = getKoin()
        val scopeId = VerificationActivity::class.java.name
        val qualifier = TypeQualifier(VerificationActivity::class)
        // Reuse the scope registered under the activity's name, otherwise create it
        scope.getScopeOrNull(scopeId) ?: scope.createScope(scopeId, qualifier)
    }

    private val scope: Scope by scopeLazy

    fun releaseScope() {
        // The gate is checked first; when it is off, the scope is never resolved. Otherwise
        // reading scope here looks up or creates it.
        val shouldRun = FeatureGate.isEnabled() && !scope.closed
        if (!shouldRun) return
        scope.close()
    }

    /** Gets [T] from the activity's Koin scope. */
    inline fun <reified T : Any> inject(noinline parameters: ParametersDefinition? = null): T =
        scopeOf(this).get(parameters = parameters)

    companion object {
        /** The Koin scope of the activity that [activityScope] holds. */
        fun scopeOf(activityScope: VerificationActivityScope): Scope = activityScope.scope
    }
}
