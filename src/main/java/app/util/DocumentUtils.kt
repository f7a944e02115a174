/*
 * Extension checks that classify a Document by its concrete type and country code, BR or CO; any
 * other document type, or a null country, yields false.
 */
package app.util

import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId

internal fun Document.isBrazilDrivingLicense() =
    (this as? DrivingLicense)?.country?.code == "BR"

internal fun Document.isColombianNationalId(): Boolean {
    return (this as? NationalId)?.country?.code == "CO"
}

internal fun Document.isBrazilNationalId(): Boolean {
    return (this as? NationalId)?.country?.code == "BR"
}

/**
 * Checking for a Brazil national id first keeps the cast to NationalId below from failing; the
 * subtype id must then match exactly.
 */
internal fun Document.isBrazilMigratoryRegistry(): Boolean {
    return if(isBrazilNationalId())
        (this as NationalId).subtypeId == "carteira-de-registro-nacional-migratorio"
    else
        false
}
