/*
 * Routes uncaught exceptions to the subclass's report, waits one second, then passes them to the
 * default handler captured when the instance was built, or exits with status 2 if there was none.
 */
package com.bravirex.sdk_components.crash_reporter.reporter

import kotlin.system.exitProcess

/**
 * Crash reports handler.
 */
abstract class CrashReporter {
    /**
     * Captured at construction, not at registration, so unregister restores this value.
     */
    private val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val newHandler = Thread.UncaughtExceptionHandler { thread, e ->
        try {
            report(thread, e)
            Thread.sleep(1000)
        } catch (e2: Exception) {
            // Don't crash while crashing.
        }
        // If there was another handler before.
        if (null == oldHandler) {
            exitProcess(2)
        } else {
            oldHandler.uncaughtException(thread, e)
        }
    }

    fun registerUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(newHandler)
    }

    fun unregisterUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(oldHandler)
    }

    abstract fun report(thread: Thread, throwable: Throwable)
}
