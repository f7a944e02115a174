/*
 * Carries an access token together with a verification id as one value.
 */
package com.obtafen.mati_sdk.server

data class AccessData(
    val accessToken: String,
    val verificationId: String
)
