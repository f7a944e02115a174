/*
 * Declares one public static final int per image name, each with a fixed, distinct value, and
 * holds no state or logic. Every field is a compile-time constant, so Java copies its value into
 * any class that reads it. A changed value here reaches those readers only after they are
 * recompiled against this class.
 */
package com.bravirex.metamap_sdk;

public final class DrawableIds {
  /**
   * ic_liveness is the only name here without the metamap_ prefix. Its value also sits well below
   * the rest, which start at 2131886221.
   */
  public static final int ic_liveness = 2131886082;

  /**
   * From here on, values rise in declaration order but with gaps, such as 2131886227 followed by
   * 2131886229. Nothing in the class checks for duplicates, so any new value must be picked not to
   * clash with an existing one.
   */
  public static final int metamap_ic_action_video_kyc_verification_step = 2131886221;

  public static final int metamap_ic_attachfileicon = 2131886222;

  public static final int metamap_ic_biometric_selfie = 2131886223;

  public static final int metamap_ic_biometric_selfie_voice = 2131886224;

  public static final int metamap_ic_biometric_video = 2131886225;

  public static final int metamap_ic_br_driving_licence = 2131886226;

  public static final int metamap_ic_camera_access_denied = 2131886227;

  public static final int metamap_ic_country_restricted = 2131886229;

  public static final int metamap_ic_custom_doc_square = 2131886230;

  public static final int metamap_ic_dl_br_camera = 2131886231;

  public static final int metamap_ic_dl_camera = 2131886232;

  public static final int metamap_ic_dl_camera_back = 2131886233;

  public static final int metamap_ic_doc = 2131886234;

  public static final int metamap_ic_document_icon = 2131886237;

  public static final int metamap_ic_driving_licence_square = 2131886238;

  public static final int metamap_ic_driving_license_back = 2131886239;

  public static final int metamap_ic_email_verification_step = 2131886240;

  public static final int metamap_ic_error_other = 2131886241;

  public static final int metamap_ic_esign = 2131886242;

  public static final int metamap_ic_gallery = 2131886253;

  public static final int metamap_ic_location_disabled = 2131886256;

  public static final int metamap_ic_location_verification_step = 2131886257;

  public static final int metamap_ic_microphone_access_denied = 2131886258;

  public static final int metamap_ic_national_id_back = 2131886260;

  public static final int metamap_ic_national_id_front = 2131886261;

  public static final int metamap_ic_national_id_square = 2131886262;

  public static final int metamap_ic_passport = 2131886265;

  public static final int metamap_ic_passport_camera = 2131886266;

  public static final int metamap_ic_passport_square = 2131886267;

  public static final int metamap_ic_phone = 2131886268;

  public static final int metamap_ic_por_camera = 2131886270;

  public static final int metamap_ic_por_square = 2131886271;

  /**
   * The two logo constants differ only in dark versus light, with values 2131886278 and
   * 2131886279. Callers choose between them by name alone.
   */
  public static final int metamap_logo_dark_text_vector = 2131886278;

  public static final int metamap_logo_light_text_vector = 2131886279;
}
