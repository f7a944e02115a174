/*
 * Declares a contract for exposing a property as a string value.
 */
package com.bravirex.sdk_components.koin.core.property;

/**
 * Property value
 */
public interface PropertyValue {
    String getValue();
}
