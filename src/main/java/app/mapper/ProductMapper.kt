/*
 * Converts the join-room product responses into the clean Product model, rebuilding the nested
 * build config (step and settings) and the detail fields one by one. toProducts applies the same
 * mapping across a list.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.product.Product
import com.bravirex.sdk_components.common.models.clean.product.ProductDetails
import com.bravirex.sdk_components.common.models.clean.product.ProductSettings
import com.bravirex.sdk_components.common.models.clean.product.ProductStep
import com.bravirex.sdk_components.common.models.clean.product.BuildConfig
import com.bravirex.sdk_components.common.models.socket.response.join_room.PrsProductResponse

/**
 * Each nested level is built anew from the response path that matches it. Only id, the step's
 * three fields, settings.config and the five detail fields are carried over.
 */
fun PrsProductResponse.toProduct(): Product =
    Product(
        id = id,
        details = ProductDetails(
            buildConfig = BuildConfig(
                step = ProductStep(
                    stepId = details.buildConfig.step.stepId,
                    stepType = details.buildConfig.step.stepType,
                    stepName = details.buildConfig.step.stepName
                ),
                settings = ProductSettings(
                    config = details.buildConfig.settings.config
                )
            ),
            name = details.name,
            type = details.type,
            country = details.country,
            locale = details.locale,
            version = details.version
        )
    )

/**
 * A null list gives an empty list. Otherwise the order is kept, so three responses yield three
 * Products in the same order.
 */
fun List<PrsProductResponse>?.toProducts(): List<Product> =
    this?.map { it.toProduct() } ?: emptyList()
