/*
 * Maps each metamap_ layout name to a fixed int, with no logic or state. The names are sorted
 * alphabetically, and the values run without a gap from 2131558573 to 2131558641, one per
 * constant, 69 in all. So a constant's value is 2131558573 plus its zero-based position:
 * metamap_fragment_exit, at position 18, is 2131558591. Inserting a name in sorted order therefore
 * shifts the value every later name would need to keep this pattern.
 */
package com.bravirex.metamap_sdk;

public final class LayoutIds {
  /**
   * Each field is a compile-time constant, so readers get the number copied in when they compile.
   * A changed value reaches them only after they are rebuilt.
   */
  public static final int metamap_activity_verification = 2131558573;

  public static final int metamap_alert_dialog = 2131558574;

  public static final int metamap_cpf_edit_text = 2131558575;

  public static final int metamap_error_layout = 2131558576;

  /**
   * The metamap_fragment_ group runs from here to metamap_fragment_web_verification. It holds 49
   * constants with values 2131558577 to 2131558625.
   */
  public static final int metamap_fragment_attempts_exhausted = 2131558577;

  public static final int metamap_fragment_base_error = 2131558578;

  public static final int metamap_fragment_country_pick = 2131558579;

  public static final int metamap_fragment_cpf_entry = 2131558580;

  public static final int metamap_fragment_data_prefetch = 2131558581;

  public static final int metamap_fragment_document_camera = 2131558582;

  public static final int metamap_fragment_document_consent = 2131558583;

  public static final int metamap_fragment_document_hint = 2131558584;

  public static final int metamap_fragment_document_preview = 2131558585;

  public static final int metamap_fragment_document_upload = 2131558586;

  public static final int metamap_fragment_e_sign = 2131558587;

  public static final int metamap_fragment_e_sign_host = 2131558588;

  public static final int metamap_fragment_email_submission = 2131558589;

  public static final int metamap_fragment_email_verification = 2131558590;

  public static final int metamap_fragment_exit = 2131558591;

  public static final int metamap_fragment_ip_country_restricted = 2131558592;

  public static final int metamap_fragment_liveness = 2131558593;

  public static final int metamap_fragment_liveness_preview = 2131558594;

  public static final int metamap_fragment_location_fetch_timeout_error = 2131558595;

  public static final int metamap_fragment_login_button = 2131558596;

  public static final int metamap_fragment_permission_denial_info = 2131558597;

  public static final int metamap_fragment_phone_input = 2131558598;

  public static final int metamap_fragment_por_hint = 2131558599;

  public static final int metamap_fragment_rationale = 2131558600;

  public static final int metamap_fragment_required_document = 2131558601;

  public static final int metamap_fragment_select_country = 2131558602;

  public static final int metamap_fragment_select_dialing_code = 2131558603;

  public static final int metamap_fragment_select_document = 2131558604;

  public static final int metamap_fragment_select_language = 2131558605;

  public static final int metamap_fragment_select_por_type = 2131558606;

  public static final int metamap_fragment_selfie_hint = 2131558607;

  public static final int metamap_fragment_selfie_preview = 2131558608;

  public static final int metamap_fragment_selfie_upload = 2131558609;

  public static final int metamap_fragment_sign_notepad = 2131558610;

  public static final int metamap_fragment_sms_input = 2131558611;

  public static final int metamap_fragment_start_verification = 2131558612;

  public static final int metamap_fragment_take_selfie = 2131558613;

  public static final int metamap_fragment_verified = 2131558614;

  public static final int metamap_fragment_verify_location = 2131558615;

  public static final int metamap_fragment_video_kyc_rationale = 2131558616;

  public static final int metamap_fragment_video_kyc_upload = 2131558617;

  public static final int metamap_fragment_video_liveness_hint = 2131558618;

  public static final int metamap_fragment_video_upload = 2131558619;

  public static final int metamap_fragment_videokyc_camera = 2131558620;

  public static final int metamap_fragment_videokyc_preview = 2131558621;

  public static final int metamap_fragment_voice_liveness = 2131558622;

  public static final int metamap_fragment_voice_liveness_hint = 2131558623;

  public static final int metamap_fragment_vpn_detected = 2131558624;

  public static final int metamap_fragment_web_verification = 2131558625;

  /**
   * The metamap_item_ group starts here at 2131558626, right after the last fragment value
   * 2131558625. It holds eleven constants, ending at 2131558636.
   */
  public static final int metamap_item_country_pick = 2131558626;

  public static final int metamap_item_document = 2131558627;

  public static final int metamap_item_language = 2131558628;

  public static final int metamap_item_pdf_document = 2131558629;

  public static final int metamap_item_phone_code = 2131558630;

  public static final int metamap_item_por_type = 2131558631;

  public static final int metamap_item_required_documents = 2131558632;

  /**
   * These four preview constants differ only by suffix: big, mid, small and small_horizontal, with
   * values 2131558633 to 2131558636. Callers pick one purely by name.
   */
  public static final int metamap_item_verification_preview_big = 2131558633;

  public static final int metamap_item_verification_preview_mid = 2131558634;

  public static final int metamap_item_verification_preview_small = 2131558635;

  public static final int metamap_item_verification_preview_small_horizontal = 2131558636;

  /**
   * From here to the end the names share nothing beyond metamap_. liveness_hint_item ends in item,
   * yet it sits outside the metamap_item_ group, because the list is ordered by full name.
   */
  public static final int metamap_liveness_hint_item = 2131558637;

  public static final int metamap_location_fetching_dialog = 2131558638;

  public static final int metamap_spinner_por_type = 2131558639;

  public static final int metamap_video_progress_with_timer = 2131558640;

  public static final int metamap_widget_metamap_toolbar = 2131558641;
}
