/*
 * Holds one picker row: an item, or a titled header.
 */
package com.bravirex.sdk_components.feature.document.adapter.country

data class ItemWrapper<T>(val wrappedItem: T? = null, val title: String? = null)
