/*
 * Keeps named events in a deque, oldest at the head, so peek and remove act on the same event.
 */
package sdk.shared.core.common.util.events

import java.util.ArrayDeque

/**
 * Events waiting for the stats socket, first in, first out.
 */
class PendingEvents<T> {

    private val queue = ArrayDeque<Event<T>>()

    fun enqueue(name: String, payload: T) {
        queue.addLast(Event(name, payload))
    }

    fun isEmpty(): Boolean = queue.isEmpty()

    /**
     * Throws NoSuchElementException when empty; check isEmpty first.
     */
    fun peek(): Event<T> = queue.first

    fun remove() {
        queue.removeFirst()
    }

    class Event<T>(private val name: String, private val payload: T) {
        fun name(): String = name
        fun payload(): T = payload
    }
}
