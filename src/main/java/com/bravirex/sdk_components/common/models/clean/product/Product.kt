/*
 * Holds a product as plain models, in the same shape as PrsProductResponse: the build config's
 * step names the flow step it replaces, and its settings stay raw JSON.
 */
package com.bravirex.sdk_components.common.models.clean.product

import kotlinx.serialization.json.JsonElement

data class Product(val id: String, val details: ProductDetails)

data class ProductDetails(
    val buildConfig: BuildConfig,
    val name: String?,
    val type: String?,
    val country: String?,
    val locale: String?,
    val version: String?
)

data class BuildConfig(val step: ProductStep, val settings: ProductSettings)

data class ProductStep(val stepId: String, val stepType: String?, val stepName: String?)

data class ProductSettings(val config: JsonElement?)
