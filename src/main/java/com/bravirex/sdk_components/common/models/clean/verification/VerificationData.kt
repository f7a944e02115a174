/*
 * The verification id a socket result carries, possibly null.
 */
package com.bravirex.sdk_components.common.models.clean.verification

data class VerificationData(val verificationId: String?)
