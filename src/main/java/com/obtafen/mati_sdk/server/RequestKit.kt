/*
 * Bundles the request, socket and network managers with the access data in one holder.
 */
package com.obtafen.mati_sdk.server

import com.obtafen.mati_sdk.network.NetManager

class RequestKit(
    val requestManager: RequestManager,
    val socketManager: SocketManager,
    val netManager: NetManager,
    val accessData: AccessData
)
