/*
 * A plain pair of a subtype's display name and its id.
 */
package com.bravirex.sdk_components.common.models.clean

data class DocumentSubtype(val name: String, val id: String)
