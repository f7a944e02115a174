/*
 * Exposes the SDK's drawable resource numbers as plain int constants. Each field is a compile-time
 * constant, so Java callers have the number copied in when they are built and can use it as a
 * switch label. A changed value reaches a caller only once that caller is rebuilt, and it must
 * still agree with public.xml.
 */
package com.bravirex.metamap_sdk;

/**
 * Integer constants for the SDK's icons and backgrounds, pinned in res/values/public.xml.
 */
public final class DrawableResourceIds {
  public static final int metamap_bg_no_connection = 2131886213;

  /**
   * The values rise with the names but share a range with ResourceIds, whose
   * metamap_country_pick_border (2131886215) falls between this field and
   * metamap_document_occlude. Check both classes before you add or change a value.
   */
  public static final int metamap_bg_server_error = 2131886214;

  public static final int metamap_document_occlude = 2131886216;

  public static final int metamap_document_revision_incorrect_country = 2131886217;

  public static final int metamap_document_revision_incorrect_document = 2131886218;

  public static final int metamap_document_revision_incorrect_documenttype = 2131886219;

  public static final int metamap_duplicate_image_uploaded = 2131886220;

  public static final int metamap_ic_country_mismatch = 2131886228;

  public static final int metamap_ic_country_restricted = 2131886229;

  public static final int metamap_ic_doc_no_text_error = 2131886235;

  public static final int metamap_ic_document_blurry_error = 2131886236;

  public static final int metamap_ic_email_verification_step = 2131886240;

  public static final int metamap_ic_error_other = 2131886241;

  /**
   * The ten flag icons, brazil through turkey, take the consecutive values 2131886243 to
   * 2131886252 in name order.
   */
  public static final int metamap_ic_flag_brazil = 2131886243;

  public static final int metamap_ic_flag_england = 2131886244;

  public static final int metamap_ic_flag_france = 2131886245;

  public static final int metamap_ic_flag_germany = 2131886246;

  public static final int metamap_ic_flag_italy = 2131886247;

  public static final int metamap_ic_flag_poland = 2131886248;

  public static final int metamap_ic_flag_russia = 2131886249;

  public static final int metamap_ic_flag_spain = 2131886250;

  public static final int metamap_ic_flag_thailand = 2131886251;

  public static final int metamap_ic_flag_turkey = 2131886252;

  public static final int metamap_ic_incorrect_document = 2131886254;

  public static final int metamap_ic_large_file_error = 2131886255;

  public static final int metamap_ic_mrz_error = 2131886259;

  public static final int metamap_ic_noface_doc_error = 2131886263;

  public static final int metamap_ic_noface_selfie_error = 2131886264;

  public static final int metamap_ic_phone = 2131886268;

  public static final int metamap_ic_physical_doc_error = 2131886269;

  public static final int metamap_ic_same_side = 2131886272;

  public static final int metamap_ic_selfie_mask_error = 2131886273;

  public static final int metamap_ic_selfie_multiple_faces_error = 2131886274;

  public static final int metamap_ic_selfie_validation_error = 2131886275;

  public static final int metamap_ic_timeout_error = 2131886276;

  public static final int metamap_ic_vpn_detected = 2131886277;
}
