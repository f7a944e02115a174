/*
 * Passes the namespace to the inherited Y call and returns the result wrapped in a SocketWrapper.
 */
package com.bravirex.sdk_components.socket

import java.net.URI

class SocketManager2(uri: URI, opts: Manager.k) : Manager(uri, opts) {

    fun openSocket(nsp: String): SocketWrapper {
        val socket = Y(nsp)

        return SocketWrapper(socket)
    }

    class SocketOptions : Manager.k()
}
