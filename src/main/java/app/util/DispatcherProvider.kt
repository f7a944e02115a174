package app.util

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The coroutine dispatchers the SDK's classes run on; tests can hand in others.
 */
interface DispatcherProvider {
    fun io(): CoroutineDispatcher
    fun main(): CoroutineDispatcher
    fun default(): CoroutineDispatcher
}
