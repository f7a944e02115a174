/*
 * Maps each supported document subtype to the square icon drawable and the display title that the
 * document screens show. Both lookups dispatch on the runtime subtype with a `when` over the same
 * five types. Any other Document subtype throws IllegalArgumentException instead of getting a
 * default, so adding a subtype means adding a branch to both methods.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import androidx.annotation.DrawableRes
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency

internal object DocumentResources {

    @DrawableRes
    fun getDocumentIcon(doc: Document): Int =
        when (doc) {
            is CustomDoc -> DrawableIds.metamap_ic_custom_doc_square
            is Passport -> DrawableIds.metamap_ic_passport_square
            is NationalId -> DrawableIds.metamap_ic_national_id_square
            is DrivingLicense -> DrawableIds.metamap_ic_driving_licence_square
            is ProofOfResidency -> DrawableIds.metamap_ic_por_square
            else -> throw IllegalArgumentException("Unhandled document")
        }

    /**
     * Custom documents show their own name, or an empty string when it is null. National IDs
     * prefer their own name and use the localized label only when the name is null, so an empty
     * name is shown as empty. The other three types always use a fixed localized label.
     */
    fun getDocumentTitle(context: Context, doc: Document): String =
        when (doc) {
            is CustomDoc -> doc.name.orEmpty()
            is Passport -> context.getString(StringResourceIds.metamap_label_passport)
            is NationalId -> doc.name ?: context.getString(StringResourceIds.metamap_label_national_id)
            is DrivingLicense -> context.getString(StringResourceIds.metamap_label_drivers_license)
            is ProofOfResidency -> context.getString(StringResourceIds.metamap_label_proof_of_address)
            else -> throw IllegalArgumentException("Unhandled document")
        }
}
