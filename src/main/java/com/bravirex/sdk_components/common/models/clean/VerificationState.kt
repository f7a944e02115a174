package com.bravirex.sdk_components.common.models.clean

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.sdk_config.SdkConfig
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.web_config.WebContainerConfig
import com.bravirex.sdk_components.common.models.socket.response.join_room.ResultDataResponse

/**
 * What the socket last reported about the verification.
 */
sealed class VerificationState {
    object Idle : VerificationState()

    data class Countries(val countries: List<Country>) : VerificationState()

    /**
     * The room is joined: the inputs so far, the flow with its final steps and what was served with
     * it.
     */
    data class Ready(
        val inputs: List<Input>,
        val verificationFlow: VerificationFlow,
        val webContainerConfigs: List<WebContainerConfig>,
        val sdkConfig: SdkConfig?,
        val identityId: String? = null,
        val verificationId: String? = null
    ) : VerificationState()

    data class Result(val result: VerificationResult<ResultDataResponse>) : VerificationState()

    data class Inputs(val inputs: List<Input>) : VerificationState()

    data class Error(val error: MediaVerificationError) : VerificationState()
}
