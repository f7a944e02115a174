/*
 * Wraps the SDK config response's values, unchanged, in the clean SdkConfig.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.sdk_config.SdkConfig
import com.bravirex.sdk_components.common.models.socket.response.join_room.SdkConfigResponse

fun SdkConfigResponse.toSdkConfig(): SdkConfig =
    SdkConfig(
        values = this.values
    )
