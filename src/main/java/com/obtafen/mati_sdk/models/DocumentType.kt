/*
 * Lists the document kinds, each with an id, an analytics id, title and image resources, and
 * whether both sides must be captured. Each constant builds its own Document through
 * createDocument, and fromId turns an id string back into a constant.
 */
package com.obtafen.mati_sdk.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obtafen.mati_sdk.R

enum class DocumentType(
    val id: String,
    val analyticsId: String,
    @StringRes val titleRes: Int,
    @DrawableRes val imageRes: Int,
    private val bothSides: Boolean
) {
    DRIVING_LICENSE(
        id = "driving-license", analyticsId = "drivingLicense",
        titleRes = R.string.label_drivers_license,
        imageRes = R.drawable.ic_driving_license_oval,
        bothSides = true
    ) {
        override fun createDocument(country: Country, region: String?) =
            DrivingLicence(country, region)
    },
    NATIONAL_ID(
        id = "national-id", analyticsId = "nationalId",
        titleRes = R.string.label_national_id,
        imageRes = R.drawable.ic_national_id_oval,
        bothSides = true
    ) {
        override fun createDocument(country: Country, region: String?) =
            NationalId(country, region)
    },
    PASSPORT(
        id = "passport", analyticsId = "passport",
        titleRes = R.string.label_passport,
        imageRes = R.drawable.ic_passport_oval,
        bothSides = false
    ) {
        override fun createDocument(country: Country, region: String?) =
            Passport(country, region)
    },
    PROOF_OF_RESIDENCY(
        id = "proof-of-residency", analyticsId = "proofOfResidency",
        titleRes = R.string.label_proof_of_address,
        imageRes = R.drawable.ic_proof_of_address_oval,
        bothSides = false
    ) {
        override fun createDocument(country: Country, region: String?) =
            ProofOfResidency(country = country, region = region)
    };

    /**
     * bothSides is private, so callers ask through this method, which is true only for
     * DRIVING_LICENSE and NATIONAL_ID.
     */
    fun bothSidesNeeded() = bothSides

    abstract fun createDocument(country: Country, region: String?): Document

    companion object {
        @JvmStatic
        fun fromId(pId: String?): DocumentType? {
            // Matches on id, not on analyticsId or the enum name, so "passport" finds PASSPORT,
            // while "PASSPORT" or null gives null.
            return values().firstOrNull { it.id == pId }
        }
    }
}
