package base.shared.core.location.model

/**
 * Builds the report sent when no fix is used: device and time, no position.
 */
object LocationDataFactory {

    fun create(model: String, androidVersion: String, lastKnowTimestamp: Long) =
        LocationData(model = model, androidVersion = androidVersion, lastKnowTimestamp = lastKnowTimestamp)
}
