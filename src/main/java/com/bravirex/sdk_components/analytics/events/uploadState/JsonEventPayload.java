/*
 * Base type for payloads, each of which converts itself into a kotlinx.serialization JsonElement.
 */
package com.bravirex.sdk_components.analytics.events.uploadState;

import kotlinx.serialization.json.JsonElement;

public abstract class JsonEventPayload {
    public abstract JsonElement toJsonElement();
}
