/*
 * Event names used with the flow socket, shared as top-level constants across the package.
 */
@file:JvmName("SocketManagerKt")

package com.obtafen.mati_sdk.server

const val JOIN_ROOM_COMPLETED = "joinRoom.completed"
const val VERIFICATION_PROCESSED = "verification.input.processed"
const val JOIN_ROOM = "joinRoom"
const val COUNTRY_LIST = "countries.list"
const val JOIN_ROOM_FAILED = "joinRoom.failed"
