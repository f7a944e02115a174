package com.bravirex.sdk_components.base.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent
import org.koin.core.module.Module
import org.koin.dsl.koinApplication

/**
 * A Koin component that resolves from the SDK's own Koin instance, kept apart from any Koin that
 * the host app runs.
 */
interface SdkKoinComponent : KoinComponent {
    override fun getKoin(): Koin = SdkKoinContext.get()
}

/**
 * Holds the SDK's Koin instance from its start on. Each start of a verification gets a new one, so
 * its singles (the socket, the session data) are that verification's own.
 */
object SdkKoinContext {
    private var application: KoinApplication? = null

    fun isStarted(): Boolean = application != null

    fun start(context: Context, modules: List<Module>) {
        application?.close()
        application = koinApplication {
            androidContext(context.applicationContext)
            modules(modules)
        }
    }

    fun get(): Koin = checkNotNull(application) { "KoinApplication has not been started" }.koin
}
