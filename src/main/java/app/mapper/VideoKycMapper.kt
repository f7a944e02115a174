package app.mapper

import com.bravirex.sdk_components.common.models.clean.verification.VideoKYCStep
import com.bravirex.sdk_components.common.models.clean.videokyc.VideoKycFlowData
import com.bravirex.sdk_components.common.models.socket.response.join_room.VideoAgreementData

/**
 * Only the agreement id is carried into the flow data of the new step.
 */
fun VideoAgreementData.toVideoKycStep(): VideoKYCStep {
    return VideoKYCStep(
        videoKycFlowData = VideoKycFlowData(
            agreementId = agreementId
        )
    )
}
