/*
 * Maps the reusage socket response into ReusageData, filling defaults for missing values.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.reusage.ReusageData
import com.bravirex.sdk_components.common.models.socket.response.reusage.ReusageDataResponse
import kotlinx.serialization.json.Json

/**
 * A null found becomes false and null inputs become an empty list. Non-null inputs are decoded
 * with the given Json. The phone number and profile id stay as received.
 */
fun ReusageDataResponse.toReusageData(json: Json): ReusageData {
    return ReusageData(
        found = found ?: false,
        inputs = inputs?.toInputs(json) ?: emptyList(),
        phoneNumber = phoneNumber,
        profileId = profileId
    )
}
