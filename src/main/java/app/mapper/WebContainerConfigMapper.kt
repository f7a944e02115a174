/*
 * Maps web container config responses into the clean model, defaulting the order position when it
 * is absent.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.web_config.WebContainerConfig
import com.bravirex.sdk_components.common.models.socket.response.join_room.WebContainerConfigResponse

/**
 * A null orderKey gives Order.AFTER; any present key is resolved by Order.fromValue.
 */
fun WebContainerConfigResponse.toWebContainerConfig(): WebContainerConfig =
    WebContainerConfig(
        url = url,
        name = name,
        baseUrl = baseUrl,
        title = title,
        order = orderKey?.let { WebContainerConfig.Order.fromValue(it) } ?: WebContainerConfig.Order.AFTER,
        imageUrl = imageUrl,
        translationId = translationId
    )

/**
 * Maps each element, keeping list order.
 */
fun List<WebContainerConfigResponse>.toWebContainerConfigs(): List<WebContainerConfig> =
    this.map { it.toWebContainerConfig() }
