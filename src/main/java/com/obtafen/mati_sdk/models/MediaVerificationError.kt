/*
 * Maps raw verification error codes to the icon, title and subtitle resources shown for them. Each
 * entry pairs a code string, mostly dotted and grouped by step such as document photo, selfie,
 * voice liveness, email and phone, with a drawable and two string resource ids. byId turns a code
 * into an entry and falls back to OTHER when the code is null or unmatched, so callers get a
 * non-null entry. Many entries share identical resources, so distinct codes often render the same
 * screen.
 */
package com.obtafen.mati_sdk.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obtafen.mati_sdk.R

/**
 * id is matched verbatim by byId; iconId, title and subtitle are Android resource ids, and a
 * subtitle of 0 means the entry carries no subtitle string.
 */
enum class MediaVerificationError(
    val id: String,
    @DrawableRes val iconId: Int,
    @StringRes val title: Int,
    @StringRes val subtitle: Int
) {

    /**
     * This entry and the next three, plus both SELFIE multiple-faces entries,
     * SELFIE_VIDEO_CONVERSION_FAILED, SYSTEM_INTERNAL_ERROR and OTHER, use the same generic icon
     * and strings, so the user cannot tell them apart.
     */
    INPUT_NOT_FOUND(
        "input.not.found",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),
    INPUT_LOCKED(
        "input.locked",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),
    MEDIA_NOT_FOUND(
        "media.not.found",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),
    VALIDATION_ERROR(
        "validation.error",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),

    /**
     * The id is a bare number rather than a dotted key, so byId matches it only when the code
     * passed in is exactly "413".
     */
    DOCUMENT_LARGE_IMAGE(
        "413",
        R.drawable.ic_large_file_error,
        R.string.label_large_image_error,
        R.string.label_select_image_smaller_then
    ),

    DOCUMENT_COUNTRY_MISMATCH(
        "documentPhoto.countryMismatch",
        R.drawable.ic_error_country_mismatch,
        R.string.label_country_mismatch_error_title,
        R.string.label_country_mismatch_error_description
    ),

    DOCUMENT_NO_FACE(
        "documentPhoto.noFace",
        R.drawable.ic_noface_doc_error,
        R.string.label_doc_face_not_detected,
        R.string.label_make_sure_face_is_visible
    ),
    /**
     * BLURRY_TEXT and BAD_TEXT share icon and strings; only their ids differ, so either code
     * produces the same screen.
     */
    DOCUMENT_BLURRY_TEXT(
        "documentPhoto.blurryText",
        R.drawable.ic_notext_doc_error,
        R.string.label_doc_text_not_detected,
        R.string.label_make_sure_picture_is_clear
    ),
    DOCUMENT_BAD_TEXT(
        "documentPhoto.badText",
        R.drawable.ic_notext_doc_error,
        R.string.label_doc_text_not_detected,
        R.string.label_make_sure_picture_is_clear
    ),
    /**
     * A subtitle of 0 is not a valid resource id; resolving it with getString throws
     * Resources.NotFoundException, so code displaying the subtitle has to test for 0 first.
     */
    DOCUMENT_SMALL_IMAGE_SIZE(
        "documentPhoto.smallImageSize",
        R.drawable.ic_large_file_error,
        R.string.label_select_image_larger_then,
        0
    ),
    DOCUMENT_UNREADABLE_DATA(
        "documentPhoto.noDocument",
        R.drawable.ic_nofaceindocerrorimage,
        R.string.label_nodocument_error_title,
        R.string.label_nodocument_error_description
    ),
    /**
     * IDENTICAL_IMAGES and SIMILAR_IMAGES share all three resources, as do SCREEN_PHOTO and
     * GRAYSCALE below.
     */
    DOCUMENT_IDENTICAL_IMAGES(
        "documentPhoto.identicalImages",
        R.drawable.ic_similar_doc_error,
        R.string.baseErrorScreenfileMatchErrortitle,
        R.string.baseErrorScreenfileMatchErrordescription
    ),
    DOCUMENT_SIMILAR_IMAGES(
        "documentPhoto.similarImages",
        R.drawable.ic_similar_doc_error,
        R.string.baseErrorScreenfileMatchErrortitle,
        R.string.baseErrorScreenfileMatchErrordescription
    ),
    DOCUMENT_SCREEN_PHOTO(
        "documentPhoto.screenPhoto",
        R.drawable.ic_physical_doc_error,
        R.string.label_physical_error_title,
        R.string.label_physical_error_description
    ),
    DOCUMENT_GRAYSCALE(
        "documentPhoto.grayscaleImage",
        R.drawable.ic_physical_doc_error,
        R.string.label_physical_error_title,
        R.string.label_physical_error_description
    ),


    SELFIE_PHOTO_MULTIPLE_FACES(
        "selfiePhoto.multipleFaces",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),
    /**
     * SELFIE_PHOTO_NO_FACE and SELFIE_VIDEO_NO_FACE share icon, title and subtitle, so both codes
     * render the same screen.
     */
    SELFIE_PHOTO_NO_FACE(
        "selfiePhoto.noFace",
        R.drawable.ic_noface_selfie_error,
        R.string.label_biometric_face_not_detected,
        R.string.label_noface_descr_document_error
    ),


    SELFIE_VIDEO_CONVERSION_FAILED(
        "selfieVideo.conversionFailed",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),
    SELFIE_VIDEO_MULTIPLE_FACES(
        "selfieVideo.multipleFaces",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),
    SELFIE_VIDEO_NO_FACE(
        "selfieVideo.noFace",
        R.drawable.ic_noface_selfie_error,
        R.string.label_biometric_face_not_detected,
        R.string.label_noface_descr_document_error
    ),


    /**
     * Unlike most ids this one has no step prefix or dot, and its subtitle is 0, so only the title
     * string is available for display.
     */
    VOICELIVENESS_TIMEOUT(
        "VoiceLivenessTimeout",
        R.drawable.ic_timeout_error,
        R.string.label_error_vl_timeout,
        0
    ),
    VOICELIVENESS_NOFACE(
        "voiceVideo.noFace",
        R.drawable.ic_noface_vl_error,
        R.string.label_error_vl_noface,
        R.string.label_error_vl_noface_description
    ),


    SYSTEM_INTERNAL_ERROR(
        "system.internalError",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),

    /**
     * byId names OTHER directly as its fallback for null or unmatched codes, so this entry has to
     * stay.
     */
    OTHER(
        "other",
        R.drawable.ic_error_other,
        R.string.label_something_went_wrong,
        R.string.label_check_your_internet
    ),


    /**
     * The email entries all use one icon but each has its own title and description strings.
     */
    INVALID_EMAIL(
        "emailAddressWithConfirmationCode.invalidEmail",
        R.drawable.ic_email_verification_step,
        R.string.error_title_invalid_email,
        R.string.error_description_invalid_email
    ),

    EMAIL_RESEND_LOCKED(
        "emailAddressWithConfirmationCode.resendLocked",
        R.drawable.ic_email_verification_step,
        R.string.error_title_email_resend_locked,
        R.string.error_description_email_resend_locked
    ),

    EMAIL_TOO_MANY_RESENDS(
        "emailAddressWithConfirmationCode.tooManyResends",
        R.drawable.ic_email_verification_step,
        R.string.error_title_too_many_resends,
        R.string.error_description_too_many_resends
    ),

    EMAIL_WRONG_CONFIRMATION_CODE(
        "emailAddressWithConfirmationCode.wrongConfirmationCode",
        R.drawable.ic_email_verification_step,
        R.string.error_title_wrong_email_confirmation_code,
        R.string.error_description_wrong_email_confirmation_code
    ),
    
    EMAIL_CONFIRMATION_CODE_TOO_MANY_ATTEMPTS(
        "emailAddressWithConfirmationCode.tooManyAttempts",
        R.drawable.ic_email_verification_step,
        R.string.error_title_email_confirmation_code_too_many_attempts,
        R.string.error_description_email_confirmation_code_too_many_attempts
    ),

    /**
     * Every phone entry uses one string for both title and subtitle, so all six phone codes look
     * the same to the user.
     */
    PHONE_WRONG_CONFIRMATION_CODE(
        "phoneNumberWithConfirmationCode.wrongConfirmationCode",
        R.drawable.ic_phone,
        R.string.label_sms_check_code_incorrect, // Title
        R.string.label_sms_check_code_incorrect // Description
    ),
    PHONE_RESEND_LOCKED(
        "phoneNumberWithConfirmationCode.resendLocked",
        R.drawable.ic_phone,
        R.string.label_sms_check_code_incorrect,
        R.string.label_sms_check_code_incorrect
    ),
    PHONE_TOO_MANY_ATTEMPTS(
        "phoneNumberWithConfirmationCode.tooManyAttempts",
        R.drawable.ic_phone,
        R.string.label_sms_check_code_incorrect,
        R.string.label_sms_check_code_incorrect
    ),
    PHONE_TOO_MANY_RESENDS(
        "phoneNumberWithConfirmationCode.tooManyResends",
        R.drawable.ic_phone,
        R.string.label_sms_check_code_incorrect,
        R.string.label_sms_check_code_incorrect
    ),
    PHONE_NOT_ENOUGH_PARAMS(
        "phoneNumberWithConfirmationCode.notEnoughParams",
        R.drawable.ic_phone,
        R.string.label_sms_check_code_incorrect,
        R.string.label_sms_check_code_incorrect
    ),
    PHONE_INVALID_PHONE_NUMBER(
        "phoneNumberWithConfirmationCode.invalidPhoneNumber",
        R.drawable.ic_phone,
        R.string.label_sms_check_code_incorrect,
        R.string.label_sms_check_code_incorrect
    );

    companion object {

        /**
         * Scans a fresh values() array in declaration order with exact, case-sensitive comparison,
         * so if two entries ever shared an id the first declared would win. For example
         * "selfieVideo.noFace" gives SELFIE_VIDEO_NO_FACE, while null skips the let and
         * "SelfieVideo.noFace" makes find return null; both end at the elvis and return OTHER.
         */
        fun byId(id: String?): MediaVerificationError {
            return id?.let {
                values().find { it.id == id }
            } ?: OTHER
        }
    }

}
