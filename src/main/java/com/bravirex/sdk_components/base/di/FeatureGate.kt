package com.bravirex.sdk_components.base.di

/**
 * Gates work that needs the SDK's Koin instance: open while it runs.
 */
object FeatureGate {
    fun isEnabled(): Boolean = SdkKoinContext.isStarted()
}
