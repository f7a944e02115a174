/*
 * Gives one Socket readable method names: each method forwards directly to a single short-named
 * Socket call and keeps no state beyond the wrapped socket.
 */
package com.bravirex.sdk_components.socket

class SocketWrapper(private val socket: Socket) {

    fun addListener(event: String, fn: f_2.a_2) {
        socket.e(event, fn)
    }

    fun removeAllListeners() {
        socket.b()
    }

    fun emit(event: String, vararg args: Any) {
        socket.a(event, *args)
    }

    fun connect() {
        socket.x()
    }

    fun isConnected(): Boolean {
        return socket.y()
    }

    fun disconnect() {
        socket.K()
    }
}
