/*
 * Checks CrashReporter's handler registration through a subclass whose report only records. After
 * registering, an uncaught exception on another thread is both reported and passed to the earlier
 * default handler. Unregistering makes that handler the default again. The process-wide default is
 * saved and restored in finally so other tests are unaffected.
 */
package com.bravirex.sdk_components.crash_reporter.reporter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CrashReporterTest {

    @Test
    fun `an uncaught exception is reported, then handed to the earlier handler until unregistered`() {
        val handedOn = mutableListOf<Throwable>()
        val earlier = Thread.UncaughtExceptionHandler { _, e -> handedOn += e }
        val saved = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(earlier)
        try {
            val reported = mutableListOf<Throwable>()
            val reporter = object : CrashReporter() {
                override fun report(thread: Thread, throwable: Throwable) {
                    reported += throwable
                }
            }
            reporter.registerUncaughtExceptionHandler()
            val crash = IllegalStateException("crash")
            // join returns after the dying thread has run the default handler, so both lists are
            // filled before they are checked.
            Thread { throw crash }.apply { start(); join() }

            assertEquals(listOf<Throwable>(crash), reported)
            assertEquals(listOf<Throwable>(crash), handedOn)

            reporter.unregisterUncaughtExceptionHandler()
            assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved)
        }
    }
}
