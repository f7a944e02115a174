package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

/**
 * The data of joinRoom.completed: the flow, the inputs so far and the settings served with them.
 */
@Serializable
data class JoinRoomResponse(
    val verificationFlow: VerificationFlowResponse,
    val inputs: List<InputResponse>? = null,
    val sdkConfig: SdkConfigResponse? = null,
    val products: List<PrsProductResponse>? = null,
    val webContainerConfigs: List<WebContainerConfigResponse> = emptyList()
)
