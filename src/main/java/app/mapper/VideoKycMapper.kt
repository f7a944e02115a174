package app.mapper

import com.bravirex.sdk_components.common.models.clean.verification.VideoKYCStep
import com.bravirex.sdk_components.common.models.clean.videokyc.VideoKycFlowData
import com.bravirex.sdk_components.common.models.socket.response.join_room.VideoAgreementData

/**
 * The agreement id and its text, which the camera screen shows while recording, are carried into
 * the flow data of the new step.
 */
fun VideoAgreementData.toVideoKycStep(): VideoKYCStep {
    return VideoKYCStep(
        videoKycFlowData = VideoKycFlowData(
            agreementId = agreementId,
            text = text
        )
    )
}
