/*
 * Maps error keys received as strings to the icon, title, description and button resources of an
 * error screen, plus the action the button takes and the background style. Each constant fixes one
 * screen's content. Many keys share identical content, so the key is often the only thing that
 * tells two constants apart. The companion's fromKey is the entry point from a raw key. It does an
 * exact string match over the constants in declaration order, and returns OTHER when nothing
 * matches. Both errorKey and codeOverride are mutable on these singleton constants, so a write to
 * either is seen by every later user of that constant.
 */
package com.bravirex.sdk_components.common.models.clean

import com.bravirex.metamap_sdk.DrawableResourceIds.*
import com.bravirex.metamap_sdk.StringResourceIds.*
import com.bravirex.sdk_components.common.models.clean.BackgroundStyle.Custom
import com.bravirex.sdk_components.common.models.clean.VerificationErrorAction.CLOSE
import com.bravirex.sdk_components.common.models.clean.VerificationErrorAction.RETRY

/**
 * The resource parameters are plain Int identifiers from the imported resource-id holders. None of
 * them is resolved here. action defaults to RETRY and backgroundStyle to BackgroundStyle.Default.
 * No constant in this file sets codeOverride, so it starts as null everywhere. Constants that set
 * backgroundStyle without an action must pass it by name, because action and codeOverride sit
 * before it in the parameter list.
 */
enum class MediaVerificationError(
    var errorKey: String,
    val iconRes: Int,
    val titleRes: Int,
    val descriptionRes: Int,
    val buttonTextRes: Int,
    val action: VerificationErrorAction = RETRY,
    var codeOverride: Int? = null,
    val backgroundStyle: BackgroundStyle = BackgroundStyle.Default
) {
    /**
     * The five keys from here through VALIDATION_ERROR differ only in errorKey. Each one shows the
     * same generic something-went-wrong screen with a retry button.
     */
    INPUT_NOT_FOUND(
        "input.not.found",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
    ),
    INPUT_SKIPPED(
        "input.skipped",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
    ),
    INPUT_LOCKED(
        "input.locked",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
    ),
    MEDIA_NOT_FOUND(
        "media.not.found",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
    ),
    VALIDATION_ERROR(
        "validation.error",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
    ),
    /**
     * This key is a bare numeric string rather than a dotted path. fromKey compares with string
     * equality, so a caller must pass exactly "413" to reach this constant.
     */
    DOCUMENT_LARGE_IMAGE(
        "413",
        metamap_ic_large_file_error,
        metamap_label_large_image_error,
        metamap_label_select_image_smaller_then,
        metamap_label_retry,
    ),
    /**
     * This uses the same icon as DOCUMENT_LARGE_IMAGE but its own title and description, so the
     * large and small cases read differently while looking alike.
     */
    DOCUMENT_SMALL_IMAGE_SIZE(
        "documentPhoto.smallImageSize",
        metamap_ic_large_file_error,
        metamap_error_too_small_image_title,
        metamap_label_select_image_larger_then,
        metamap_label_retry,
    ),
    /**
     * The title is the generic something-went-wrong label; only the description is specific to
     * decoding.
     */
    BITMAP_DECODING_ERROR(
        "bitmap.decodingError",
        metamap_ic_large_file_error,
        metamap_label_something_went_wrong,
        metamap_label_selected_image_decoding_error,
        metamap_label_retry,
    ),
    DOCUMENT_PDF_TRANSFORMATION_FAILURE(
        "pdf.transformationError",
        metamap_ic_large_file_error,
        metamap_error_pdf_transformation,
        metamap_label_pdf_transformation_failed,
        metamap_label_retry,
    ),
    DOCUMENT_UNREADABLE_DATA(
        "documentPhoto.noDocument",
        metamap_ic_noface_doc_error,
        metamap_label_nodocument_error_title,
        metamap_label_nodocument_error_description,
        metamap_label_retry,
    ),
    /**
     * DOCUMENT_IDENTICAL_IMAGES and DOCUMENT_SIMILAR_IMAGES share the icon, title and description,
     * so users see the same screen for both.
     */
    DOCUMENT_IDENTICAL_IMAGES(
        "documentPhoto.identicalImages",
        metamap_ic_same_side,
        metamap_baseErrorScreen_fileMatchError_title,
        metamap_baseErrorScreen_fileMatchError_description,
        metamap_label_retry,
    ),
    DOCUMENT_SIMILAR_IMAGES(
        "documentPhoto.similarImages",
        metamap_ic_same_side,
        metamap_baseErrorScreen_fileMatchError_title,
        metamap_baseErrorScreen_fileMatchError_description,
        metamap_label_retry,
    ),
    /**
     * The screen-photo and grayscale cases below both use the physical-document icon and texts.
     */
    DOCUMENT_SCREEN_PHOTO(
        "documentPhoto.screenPhoto",
        metamap_ic_physical_doc_error,
        metamap_label_physical_error_title,
        metamap_label_physical_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_GRAYSCALE(
        "documentPhoto.grayscaleImage",
        metamap_ic_physical_doc_error,
        metamap_label_physical_error_title,
        metamap_label_physical_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_BLURRY_TEXT(
        "documentPhoto.blurryText",
        metamap_ic_document_blurry_error,
        metamap_label_document_blurryText_error_title,
        metamap_label_document_blurryText_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_BAD_TEXT(
        "documentPhoto.badText",
        metamap_ic_doc_no_text_error,
        metamap_label_document_badText_error_title,
        metamap_label_document_badText_error_description,
        metamap_label_retry,
    ),
    /**
     * DOCUMENT_NO_TEXT and DOCUMENT_MISSING_FIELDS reuse the badText title and description, so
     * their screens match DOCUMENT_BAD_TEXT.
     */
    DOCUMENT_NO_TEXT(
        "documentPhoto.noText",
        metamap_ic_doc_no_text_error,
        metamap_label_document_badText_error_title,
        metamap_label_document_badText_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_MISSING_FIELDS(
        "documentPhoto.missingFields",
        metamap_ic_doc_no_text_error,
        metamap_label_document_badText_error_title,
        metamap_label_document_badText_error_description,
        metamap_label_retry,
    ),
    /**
     * The two PDF417 constants keep the badText texts but show the incorrect-document icon instead
     * of the no-text icon.
     */
    DOCUMENT_NO_PDF_417(
        "documentPhoto.noPdf417",
        metamap_ic_incorrect_document,
        metamap_label_document_badText_error_title,
        metamap_label_document_badText_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_BAD_PDF_417(
        "documentPhoto.badPdf417",
        metamap_ic_incorrect_document,
        metamap_label_document_badText_error_title,
        metamap_label_document_badText_error_description,
        metamap_label_retry,
    ),
    /**
     * The no-MRZ and bad-MRZ cases share the MRZ icon and description but borrow the badText
     * title.
     */
    DOCUMENT_NO_MRZ(
        "documentPhoto.noMrz",
        metamap_ic_mrz_error,
        metamap_label_document_badText_error_title,
        metamap_label_document_mrz_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_BAD_MRZ(
        "documentPhoto.badMrz",
        metamap_ic_mrz_error,
        metamap_label_document_badText_error_title,
        metamap_label_document_mrz_error_description,
        metamap_label_retry,
    ),
    /**
     * DOCUMENT_REUSE_TYPE_MISMATCH below has the same key. fromKey takes the first match in
     * declaration order, so "documentPhoto.typeMismatch" always resolves to this constant.
     */
    DOCUMENT_TYPE_MISMATCH(
        "documentPhoto.typeMismatch",
        metamap_ic_incorrect_document,
        metamap_label_document_typeMismatch_error_title,
        metamap_label_document_typeMismatch_error_description,
        metamap_label_retry,
    ),
    /**
     * This key also appears on DOCUMENT_REUSE_COUNTRY_MISMATCH. Because this constant is declared
     * first, fromKey always returns it for "documentPhoto.countryMismatch".
     */
    DOCUMENT_COUNTRY_MISMATCH(
        "documentPhoto.countryMismatch",
        metamap_ic_country_mismatch,
        metamap_label_document_countryMismatch_error_title,
        metamap_label_document_countryMismatch_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_NO_FACE(
        "documentPhoto.noFace",
        metamap_ic_noface_doc_error,
        metamap_label_document_noFace_error_title,
        metamap_label_document_noFace_error_description,
        metamap_label_retry,
    ),
    /**
     * The cropped case reuses the MRZ icon with its own title and description.
     */
    DOCUMENT_CROPPED(
        "documentPhoto.croppedDocument",
        metamap_ic_mrz_error,
        metamap_label_document_image_cropped_error_title,
        metamap_label_document_cropped_description,
        metamap_label_retry,
    ),
    /**
     * fromKey never returns this constant, because the same key is matched earlier by
     * DOCUMENT_TYPE_MISMATCH. It has to be referenced by name to be used. Only the icon differs
     * from the earlier constant.
     */
    DOCUMENT_REUSE_TYPE_MISMATCH(
        "documentPhoto.typeMismatch",
        metamap_document_revision_incorrect_document,
        metamap_label_document_typeMismatch_error_title,
        metamap_label_document_typeMismatch_error_description,
        metamap_label_retry,
    ),
    /**
     * fromKey never returns this constant either, because DOCUMENT_COUNTRY_MISMATCH claims the key
     * first. This one differs by its icon and its description text.
     */
    DOCUMENT_REUSE_COUNTRY_MISMATCH(
        "documentPhoto.countryMismatch",
        metamap_document_revision_incorrect_country,
        metamap_label_document_countryMismatch_error_title,
        metamap_reuse_document_incorrect_country_error_message,
        metamap_label_retry,
    ),
    /**
     * The side-mismatch and subtype-mismatch keys are not used by any other constant, so fromKey
     * can return these. The subtype case still reuses the typeMismatch texts.
     */
    DOCUMENT_REUSE_SIDE_MISMATCH(
        "documentPhoto.sideMismatch",
        metamap_document_revision_incorrect_documenttype,
        metamap_reuse_document_sidemismatch_error_heading,
        metamap_reuse_document_sidemismatch_error_message,
        metamap_label_retry,
    ),
    DOCUMENT_REUSE_SUBTYPE_MISMATCH(
        "documentPhoto.subTypeMismatch",
        metamap_document_revision_incorrect_document,
        metamap_label_document_typeMismatch_error_title,
        metamap_label_document_typeMismatch_error_description,
        metamap_label_retry,
    ),
    DOCUMENT_PHOTO_DUPLICATE_INPUT(
        "documentPhoto.duplicateInput",
        metamap_duplicate_image_uploaded,
        metamap_error_heading_duplicate_document_upload_detected,
        metamap_document_error_message_duplicate_input,
        metamap_label_retry,
    ),
    DOCUMENT_OCCLUDE(
        "documentPhoto.occludedDocument",
        metamap_document_occlude,
        metamap_error_heading_document_obstructed,
        metamap_error_message_document_obstructed,
        metamap_label_retry,
    ),

    /**
     * A conversion failure in selfie video shows the generic title and retry text, but with the
     * no-face selfie icon.
     */
    SELFIE_VIDEO_CONVERSION_FAILED(
        "selfieVideo.conversionFailed",
        metamap_ic_noface_selfie_error,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
    ),
    /**
     * The multiple-faces content used here is the same for selfieVideo, selfiePhoto and
     * voiceVideo; only the key prefix changes.
     */
    SELFIE_VIDEO_MULTIPLE_FACES(
        "selfieVideo.multipleFaces",
        metamap_ic_selfie_multiple_faces_error,
        metamap_multiple_faces_detected,
        metamap_multiple_face_description,
        metamap_label_retry
    ),
    SELFIE_VIDEO_NO_FACE(
        "selfieVideo.noFace",
        metamap_ic_noface_selfie_error,
        metamap_label_error_vl_noface,
        metamap_label_noface_descr_document_error,
        metamap_label_retry,
    ),
    /**
     * The selfie video, selfie photo and voice video mask cases all point to the same icon, title
     * and description.
     */
    SELFIE_VIDEO_MASK_DETECTED(
        "selfieVideo.maskDetected",
        metamap_ic_selfie_mask_error,
        metamap_error_title_biometric_mask_detected,
        metamap_error_desc_biometric_mask_detected,
        metamap_label_retry,
    ),
    SELFIE_PHOTO_MASK_DETECTED(
        "selfiePhoto.maskDetected",
        metamap_ic_selfie_mask_error,
        metamap_error_title_biometric_mask_detected,
        metamap_error_desc_biometric_mask_detected,
        metamap_label_retry,
    ),
    /**
     * The validation error has its own icon and face-not-detected texts, separate from
     * SELFIE_PHOTO_NO_FACE below.
     */
    SELFIE_PHOTO_VALIDATION_ERROR(
        "selfiePhoto.validationError",
        metamap_ic_selfie_validation_error,
        metamap_face_not_detected_selfie_error,
        metamap_face_not_detected_selfie_description,
        metamap_label_retry,
    ),

    SELFIE_PHOTO_NO_FACE(
        "selfiePhoto.noFace",
        metamap_ic_noface_selfie_error,
        metamap_label_biometric_face_not_detected,
        metamap_label_noface_descr_document_error,
        metamap_label_retry,
    ),

    SELFIE_PHOTO_MULTIPLE_FACES(
        "selfiePhoto.multipleFaces",
        metamap_ic_selfie_multiple_faces_error,
        metamap_multiple_faces_detected,
        metamap_multiple_face_description,
        metamap_label_retry,
    ),

    /**
     * This key has no dot and starts with a capital letter. The equality check in fromKey is
     * case-sensitive, so "voiceLivenessTimeout" would fall through to OTHER.
     */
    VOICELIVENESS_TIMEOUT(
        "VoiceLivenessTimeout",
        metamap_ic_timeout_error,
        metamap_label_timeout,
        metamap_label_error_vl_timeout,
        metamap_label_retry,
    ),
    /**
     * The voice no-face case has its own description label, while SELFIE_VIDEO_NO_FACE uses the
     * document-error description with the same title.
     */
    VOICELIVENESS_NOFACE(
        "voiceVideo.noFace",
        metamap_ic_noface_selfie_error,
        metamap_label_error_vl_noface,
        metamap_label_error_vl_noface_description,
        metamap_label_retry,
    ),
    VOICELIVENESS_MASK_DETECTED(
        "voiceVideo.maskDetected",
        metamap_ic_selfie_mask_error,
        metamap_error_title_biometric_mask_detected,
        metamap_error_desc_biometric_mask_detected,
        metamap_label_retry,
    ),
    VOICELIVENESS_MULTIPLE_FACES(
        "voiceVideo.multipleFaces",
        metamap_ic_selfie_multiple_faces_error,
        metamap_multiple_faces_detected,
        metamap_multiple_face_description,
        metamap_label_retry,
    ),

    /**
     * backgroundStyle is passed by name, so action keeps its RETRY default. Each constant that
     * uses Custom() gets its own instance, created once when the enum initialises.
     */
    SYSTEM_INTERNAL_ERROR(
        "system.internalError",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry,
        backgroundStyle = Custom()
    ),
    /**
     * OTHER is the fallback that fromKey returns for unmatched keys. Its "other" key can be
     * replaced at runtime, as described in fromKey.
     */
    OTHER(
        "other",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry
    ),
    /**
     * This plain "timeout" key is separate from the three http.* timeout keys further down, which
     * show the generic screen instead of the timeout icon and title.
     */
    TIMEOUT(
        "timeout",
        metamap_ic_timeout_error,
        metamap_label_timeout,
        metamap_please_try_again,
        metamap_label_retry,
        backgroundStyle = Custom()
    ),

    /**
     * The email constants all share the email step icon and retry button; each has its own title
     * and description pair.
     */
    INVALID_EMAIL(
        "emailAddressWithConfirmationCode.invalidEmail",
        metamap_ic_email_verification_step,
        metamap_error_title_invalid_email,
        metamap_error_description_invalid_email,
        metamap_label_retry,
    ),
    EMAIL_RESEND_LOCKED(
        "emailAddressWithConfirmationCode.resendLocked",
        metamap_ic_email_verification_step,
        metamap_error_title_email_resend_locked,
        metamap_error_description_email_resend_locked,
        metamap_label_retry,
    ),
    EMAIL_TOO_MANY_RESENDS(
        "emailAddressWithConfirmationCode.tooManyResends",
        metamap_ic_email_verification_step,
        metamap_error_title_too_many_resends,
        metamap_error_description_too_many_resends,
        metamap_label_retry,
    ),
    EMAIL_WRONG_CONFIRMATION_CODE(
        "emailAddressWithConfirmationCode.wrongConfirmationCode",
        metamap_ic_email_verification_step,
        metamap_error_title_wrong_email_confirmation_code,
        metamap_error_description_wrong_email_confirmation_code,
        metamap_label_retry,
    ),
    EMAIL_CONFIRMATION_CODE_TOO_MANY_ATTEMPTS(
        "emailAddressWithConfirmationCode.tooManyAttempts",
        metamap_ic_email_verification_step,
        metamap_error_title_email_confirmation_code_too_many_attempts,
        metamap_error_description_email_confirmation_code_too_many_attempts,
        metamap_label_retry,
    ),

    /**
     * This is the only phone constant with a distinct title. The other phone constants use the
     * same resource for both title and description.
     */
    PHONE_WRONG_CONFIRMATION_CODE(
        "phoneNumberWithConfirmationCode.wrongConfirmationCode",
        metamap_ic_phone,
        metamap_lable_wrong_code,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),
    /**
     * The same string resource is passed as both titleRes and descriptionRes, so the screen
     * repeats the text.
     */
    PHONE_RESEND_LOCKED(
        "phoneNumberWithConfirmationCode.resendLocked",
        metamap_ic_phone,
        metamap_label_sms_check_code_incorrect,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),
    PHONE_TOO_MANY_ATTEMPTS(
        "phoneNumberWithConfirmationCode.tooManyAttempts",
        metamap_ic_phone,
        metamap_label_sms_check_code_incorrect,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),
    PHONE_TOO_MANY_RESENDS(
        "phoneNumberWithConfirmationCode.tooManyResends",
        metamap_ic_phone,
        metamap_label_sms_check_code_incorrect,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),
    PHONE_NOT_ENOUGH_PARAMS(
        "phoneNumberWithConfirmationCode.notEnoughParams",
        metamap_ic_phone,
        metamap_label_sms_check_code_incorrect,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),
    PHONE_INVALID_PHONE_NUMBER(
        "phoneNumberWithConfirmationCode.invalidPhoneNumber",
        metamap_ic_phone,
        metamap_label_sms_check_code_incorrect,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),

    /**
     * This key sits under the "phone." prefix rather than "phoneNumberWithConfirmationCode.",
     * although it shows the same content as the phone constants above it.
     */
    PHONE_RISK(
        "phone.risk",
        metamap_ic_phone,
        metamap_label_sms_check_code_incorrect,
        metamap_label_sms_check_code_incorrect,
        metamap_label_retry,
    ),

    /**
     * The restricted-connection and VPN cases each have their own icon, title and description.
     */
    CONNECTION_DATA_RESTRICTED(
        "connectionData.restricted",
        metamap_ic_country_restricted,
        metamap_label_ip_title,
        metamap_label_ip_description,
        metamap_label_retry,
    ),
    CONNECTION_DATA_VPN_DETECTED(
        "connectionData.vpnDetected",
        metamap_ic_vpn_detected,
        metamap_label_vpn_title,
        metamap_label_vpn_description,
        metamap_label_retry,
    ),

    /**
     * The image here is a bg_ drawable rather than an ic_ icon, together with the custom
     * background style.
     */
    NO_INTERNET_CONNECTION(
        "no.internet.connection",
        metamap_bg_no_connection,
        metamap_label_no_internet_connection_title,
        metamap_label_check_your_internet,
        metamap_label_retry,
        backgroundStyle = Custom()
    ),
    /**
     * CLOSE is passed positionally as the sixth argument, so action is set. codeOverride is
     * skipped, which forces backgroundStyle to be named. This is one of two constants whose button
     * closes rather than retries.
     */
    SERVER_ERROR(
        "server.error",
        metamap_bg_server_error,
        metamap_something_wrong_socket_title,
        metamap_label_server_error_description,
        metamap_label_close,
        CLOSE,
        backgroundStyle = Custom()
    ),
    /**
     * This shares the server-error image and title with SERVER_ERROR, but keeps the default RETRY
     * action and uses the socket message.
     */
    SOCKET_ERROR(
        "socket.error",
        metamap_bg_server_error,
        metamap_something_wrong_socket_title,
        metamap_something_wrong_socket_message,
        metamap_label_retry,
        backgroundStyle = Custom()
    ),
    /**
     * The three http.* timeout constants are identical apart from errorKey and all show the
     * generic screen.
     */
    NETWORK_TIMEOUT(
        "http.request.timeout",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry
    ),
    NETWORK_CONNECT_TIMEOUT(
        "http.connect.timeout",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry
    ),
    NETWORK_SOCKET_TIMEOUT(
        "http.socket.timeout",
        metamap_ic_error_other,
        metamap_label_something_went_wrong,
        metamap_please_try_again,
        metamap_label_retry
    ),

    /**
     * This mirrors the SERVER_ERROR setup with CLOSE and a custom background, but uses the socket
     * message text. The semicolon ends the constant list so the companion can follow.
     */
    JSON_PARSE_EXCEPTION(
        "json.parseException",
        metamap_bg_server_error,
        metamap_something_wrong_socket_title,
        metamap_something_wrong_socket_message,
        metamap_label_close,
        CLOSE,
        backgroundStyle = Custom()
    );

    companion object {

        // Unknown keys fall back to OTHER, which then carries the received key.
        fun fromKey(key: String?): MediaVerificationError {
            // values() returns the constants in declaration order and firstOrNull stops at the
            // first equal errorKey, so earlier constants win whenever keys repeat. Because
            // errorKey is a non-null String, a null key matches nothing and goes to the fallback.
            val result = values().firstOrNull {
                it.errorKey == key
            }
            // Example: fromKey("foo.bar") finds no match, so OTHER's errorKey becomes "foo.bar"
            // and OTHER is returned. The write lands on the single shared OTHER constant, so every
            // later reader sees "foo.bar" until another unmatched key replaces it.
            return result ?: OTHER.also {
                // A null key skips the assignment, so OTHER comes back with whatever key it last
                // held.
                key?.let { value ->
                    it.errorKey = value
                }
            }
        }
    }
}
