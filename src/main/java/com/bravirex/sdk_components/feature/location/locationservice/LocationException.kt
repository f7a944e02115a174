package com.bravirex.sdk_components.feature.location.locationservice

/**
 * No location can be fetched: no enabled provider, or the provider was turned off.
 */
internal class LocationException : Exception("No enabled location provider")
