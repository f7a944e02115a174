/*
 * Describes a document as a Parcelable with read-only id, number, issuer and metadata, and with a
 * name and a country that can be set after creation. isValid lets each implementation report
 * whether it counts as valid. Companion offers static getId and getMetadata helpers that take a
 * document.
 */
package com.bravirex.sdk_components.common.models.clean;

import android.os.Parcelable;

import java.util.Map;

public interface Document extends Parcelable {
    String getId();

    String getName();

    void setName(String name);

    String getNumber();

    Country getCountry();

    String getIssuer();

    Map<String, String> getMetadata();

    boolean isValid();

    void setCountry(Country country);

    /** The region (state or province) picked for the document; documents without one ignore it. */
    default void updateRegion(String region) {
    }

    final class Companion {
        public static String getId(Document document) {
            return null;
        }

        public static Map<String, String> getMetadata(Document document) {
            return null;
        }
    }
}
