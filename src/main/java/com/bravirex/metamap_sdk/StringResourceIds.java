/*
 * Defines a fixed table of named int constants and nothing else: no methods, no instance fields,
 * no behaviour. The 625 values form one unbroken run from 2131952225 to 2131952849, each one
 * greater than the constant declared just before it. The names are laid out in character-code
 * order, so a name's place in the listing and its value rise together. Every field is public
 * static final and set from a literal, so Java treats each as a compile-time constant that callers
 * copy into their own compiled code and may use as a switch case label.
 */
package com.bravirex.metamap_sdk;

/**
 * Declared final, so no subclass can add members or hide these names. No constructor is written,
 * so Java supplies a public no-argument one; an instance can be created but carries no state, and
 * every member is meant to be read through the class name, for example
 * StringResourceIds.metamap_btn_close.
 */
public final class StringResourceIds {

    /**
     * Lowest value in the table. Any later constant equals 2131952225 plus its zero-based position
     * in the listing. For example, the ninth name, metamap_LivenessVoiceCapture_sayDigits, sits at
     * position 8 and holds 2131952225 + 8 = 2131952233. The same sum gives 2131952225 + 624 =
     * 2131952849 for the last name, which confirms that the run has no gaps.
     */
    public static final int metamap_AllowCameraMobileBlock_description = 2131952225;

    /**
     * The _description and _title names of this pair sit one apart (2131952225 and 2131952226)
     * only because of where they fall in the ordering. Nothing in the class ties them together, so
     * code that needs both values should name both constants rather than add one to the other.
     */
    public static final int metamap_AllowCameraMobileBlock_title = 2131952226;

    public static final int metamap_AllowCameraMobile_description = 2131952227;

    /**
     * Like every field here, this is a constant variable in the Java sense. A class that reads it
     * gets the literal 2131952228 compiled into its own bytecode, not a lookup of this field.
     * Changing the number here therefore reaches a caller only once that caller is recompiled; an
     * old compiled caller keeps the old number.
     */
    public static final int metamap_AllowCameraMobile_title = 2131952228;

    /**
     * The microphone block repeats the camera block's four-name pattern (Block_description,
     * Block_title, _description, _title) at 2131952229 through 2131952232. "Block" sorts before
     * "_" because 'B' is code 66 and '_' is code 95, so each Block name comes first.
     */
    public static final int metamap_AllowMicrophoneMobileBlock_description = 2131952229;

    public static final int metamap_AllowMicrophoneMobileBlock_title = 2131952230;

    public static final int metamap_AllowMicrophoneMobile_description = 2131952231;

    public static final int metamap_AllowMicrophoneMobile_title = 2131952232;

    /**
     * Last of the nine names whose segment after the shared prefix starts with a capital letter.
     * Capitals (codes 65 to 90) sort before the underscore (95) and before lowercase letters (97
     * to 122). That is why these nine come first and hold 2131952225 through 2131952233.
     */
    public static final int metamap_LivenessVoiceCapture_sayDigits = 2131952233;

    /**
     * First name whose segment after the prefix is lowercase, at 2131952234. From here on the
     * listing stays in the same character-code order, so a new name's correct slot can be found by
     * comparing it character by character against its neighbours.
     */
    public static final int metamap_action_camera_permission_denied = 2131952234;

    public static final int metamap_allow_locaiton_access = 2131952235;

    public static final int metamap_approved_title_label = 2131952236;

    public static final int metamap_back_button_title = 2131952237;

    public static final int metamap_bank_account_title = 2131952238;

    public static final int metamap_baseErrorScreen_fileMatchError_description = 2131952239;

    public static final int metamap_baseErrorScreen_fileMatchError_title = 2131952240;

    /**
     * This constant (2131952241) and metamap_label_close (2131952550) are separate entries with
     * values 309 apart. They are not interchangeable: code that compares an int against one will
     * not match the other.
     */
    public static final int metamap_btn_close = 2131952241;

    public static final int metamap_btn_resend_code = 2131952242;

    public static final int metamap_btn_title = 2131952243;

    public static final int metamap_button_lets_start = 2131952244;

    public static final int metamap_button_open_camera = 2131952245;

    public static final int metamap_button_retake = 2131952246;

    public static final int metamap_button_upload = 2131952247;

    public static final int metamap_can_proceed_verification = 2131952248;

    /**
     * This constant (2131952249) has a near-namesake, metamap_label_check_your_internet, at
     * 2131952547. Both exist side by side with distinct values, so a switch or equality test
     * written for one does not cover the other.
     */
    public static final int metamap_check_your_internet = 2131952249;

    public static final int metamap_columbia_credit_check_text = 2131952250;

    public static final int metamap_confirm_video_upload = 2131952251;

    public static final int metamap_could_not_access_location = 2131952252;

    /**
     * Start of the run of names that end in a two-letter suffix. It covers 210 constants, from
     * 2131952253 through 2131952462. A name's value is 2131952253 plus its place in this run; for
     * example, metamap_country_gb is 64 places in, giving 2131952253 + 64 = 2131952317.
     */
    public static final int metamap_country_ad = 2131952253;

    public static final int metamap_country_ae = 2131952254;

    public static final int metamap_country_af = 2131952255;

    public static final int metamap_country_ag = 2131952256;

    public static final int metamap_country_ai = 2131952257;

    public static final int metamap_country_al = 2131952258;

    public static final int metamap_country_am = 2131952259;

    public static final int metamap_country_ao = 2131952260;

    public static final int metamap_country_ar = 2131952261;

    public static final int metamap_country_as = 2131952262;

    public static final int metamap_country_at = 2131952263;

    public static final int metamap_country_au = 2131952264;

    public static final int metamap_country_aw = 2131952265;

    public static final int metamap_country_az = 2131952266;

    public static final int metamap_country_ba = 2131952267;

    public static final int metamap_country_bb = 2131952268;

    public static final int metamap_country_bd = 2131952269;

    public static final int metamap_country_be = 2131952270;

    public static final int metamap_country_bf = 2131952271;

    public static final int metamap_country_bg = 2131952272;

    public static final int metamap_country_bh = 2131952273;

    public static final int metamap_country_bi = 2131952274;

    public static final int metamap_country_bj = 2131952275;

    public static final int metamap_country_bm = 2131952276;

    public static final int metamap_country_bn = 2131952277;

    public static final int metamap_country_bo = 2131952278;

    public static final int metamap_country_br = 2131952279;

    public static final int metamap_country_bs = 2131952280;

    public static final int metamap_country_bt = 2131952281;

    public static final int metamap_country_bw = 2131952282;

    public static final int metamap_country_by = 2131952283;

    public static final int metamap_country_bz = 2131952284;

    /**
     * The suffixes skip many two-letter combinations; here "ca" at 2131952285 is followed directly
     * by "cd" at 2131952286. A value therefore cannot be computed from the two letters. Only the
     * listing's order decides the number.
     */
    public static final int metamap_country_ca = 2131952285;

    public static final int metamap_country_cd = 2131952286;

    public static final int metamap_country_cf = 2131952287;

    public static final int metamap_country_cg = 2131952288;

    public static final int metamap_country_ch = 2131952289;

    public static final int metamap_country_ci = 2131952290;

    public static final int metamap_country_cl = 2131952291;

    public static final int metamap_country_cm = 2131952292;

    public static final int metamap_country_cn = 2131952293;

    public static final int metamap_country_co = 2131952294;

    public static final int metamap_country_cr = 2131952295;

    public static final int metamap_country_cu = 2131952296;

    public static final int metamap_country_cv = 2131952297;

    public static final int metamap_country_cw = 2131952298;

    public static final int metamap_country_cy = 2131952299;

    public static final int metamap_country_cz = 2131952300;

    public static final int metamap_country_de = 2131952301;

    public static final int metamap_country_dj = 2131952302;

    public static final int metamap_country_dk = 2131952303;

    public static final int metamap_country_dm = 2131952304;

    public static final int metamap_country_do = 2131952305;

    public static final int metamap_country_dz = 2131952306;

    public static final int metamap_country_ec = 2131952307;

    public static final int metamap_country_ee = 2131952308;

    public static final int metamap_country_eg = 2131952309;

    public static final int metamap_country_er = 2131952310;

    public static final int metamap_country_es = 2131952311;

    public static final int metamap_country_et = 2131952312;

    public static final int metamap_country_fi = 2131952313;

    public static final int metamap_country_fj = 2131952314;

    public static final int metamap_country_fr = 2131952315;

    public static final int metamap_country_ga = 2131952316;

    /**
     * Worked check of the run rule: this entry is 64 places after metamap_country_ad, and
     * 2131952253 + 64 gives the 2131952317 shown here.
     */
    public static final int metamap_country_gb = 2131952317;

    public static final int metamap_country_gd = 2131952318;

    public static final int metamap_country_ge = 2131952319;

    public static final int metamap_country_gh = 2131952320;

    public static final int metamap_country_gm = 2131952321;

    public static final int metamap_country_gn = 2131952322;

    public static final int metamap_country_gq = 2131952323;

    public static final int metamap_country_gr = 2131952324;

    public static final int metamap_country_gt = 2131952325;

    public static final int metamap_country_gu = 2131952326;

    public static final int metamap_country_gw = 2131952327;

    public static final int metamap_country_gy = 2131952328;

    public static final int metamap_country_hk = 2131952329;

    public static final int metamap_country_hn = 2131952330;

    public static final int metamap_country_hr = 2131952331;

    public static final int metamap_country_ht = 2131952332;

    public static final int metamap_country_hu = 2131952333;

    public static final int metamap_country_id = 2131952334;

    public static final int metamap_country_ie = 2131952335;

    public static final int metamap_country_il = 2131952336;

    public static final int metamap_country_in = 2131952337;

    public static final int metamap_country_iq = 2131952338;

    public static final int metamap_country_ir = 2131952339;

    public static final int metamap_country_is = 2131952340;

    public static final int metamap_country_it = 2131952341;

    public static final int metamap_country_jm = 2131952342;

    public static final int metamap_country_jo = 2131952343;

    public static final int metamap_country_jp = 2131952344;

    public static final int metamap_country_ke = 2131952345;

    public static final int metamap_country_kg = 2131952346;

    /**
     * Mid-run example: metamap_country_kh is 97 places after the first suffix entry, so 2131952253
     * + 97 = 2131952350 would be expected for it. The listing instead shows 2131952347 for kh and
     * 2131952350 for kn, because kh is 94 places in. Counting positions by hand is error-prone, so
     * read the literal rather than derive it.
     */
    public static final int metamap_country_kh = 2131952347;

    public static final int metamap_country_ki = 2131952348;

    public static final int metamap_country_km = 2131952349;

    public static final int metamap_country_kn = 2131952350;

    public static final int metamap_country_kp = 2131952351;

    public static final int metamap_country_kr = 2131952352;

    public static final int metamap_country_kw = 2131952353;

    public static final int metamap_country_ky = 2131952354;

    public static final int metamap_country_kz = 2131952355;

    public static final int metamap_country_la = 2131952356;

    public static final int metamap_country_lb = 2131952357;

    public static final int metamap_country_lc = 2131952358;

    public static final int metamap_country_li = 2131952359;

    public static final int metamap_country_lk = 2131952360;

    public static final int metamap_country_lr = 2131952361;

    public static final int metamap_country_ls = 2131952362;

    public static final int metamap_country_lt = 2131952363;

    public static final int metamap_country_lu = 2131952364;

    public static final int metamap_country_lv = 2131952365;

    public static final int metamap_country_ly = 2131952366;

    public static final int metamap_country_ma = 2131952367;

    public static final int metamap_country_mc = 2131952368;

    public static final int metamap_country_md = 2131952369;

    public static final int metamap_country_me = 2131952370;

    public static final int metamap_country_mf = 2131952371;

    /**
     * Because each field is a compile-time constant, it can label a case in a switch over an int.
     * No value in this table repeats, so such a switch built from these names alone cannot fail to
     * compile on a duplicate case label. A new entry that copied an existing number would break
     * that.
     */
    public static final int metamap_country_mg = 2131952372;

    public static final int metamap_country_mk = 2131952373;

    public static final int metamap_country_ml = 2131952374;

    public static final int metamap_country_mm = 2131952375;

    public static final int metamap_country_mn = 2131952376;

    public static final int metamap_country_mo = 2131952377;

    public static final int metamap_country_mp = 2131952378;

    public static final int metamap_country_mr = 2131952379;

    public static final int metamap_country_mt = 2131952380;

    public static final int metamap_country_mu = 2131952381;

    public static final int metamap_country_mv = 2131952382;

    public static final int metamap_country_mw = 2131952383;

    public static final int metamap_country_mx = 2131952384;

    public static final int metamap_country_my = 2131952385;

    public static final int metamap_country_mz = 2131952386;

    public static final int metamap_country_na = 2131952387;

    public static final int metamap_country_ne = 2131952388;

    public static final int metamap_country_ng = 2131952389;

    public static final int metamap_country_ni = 2131952390;

    public static final int metamap_country_nl = 2131952391;

    public static final int metamap_country_no = 2131952392;

    public static final int metamap_country_np = 2131952393;

    public static final int metamap_country_nr = 2131952394;

    public static final int metamap_country_nu = 2131952395;

    public static final int metamap_country_nz = 2131952396;

    public static final int metamap_country_om = 2131952397;

    public static final int metamap_country_pa = 2131952398;

    public static final int metamap_country_pe = 2131952399;

    public static final int metamap_country_pg = 2131952400;

    public static final int metamap_country_ph = 2131952401;

    public static final int metamap_country_pk = 2131952402;

    public static final int metamap_country_pl = 2131952403;

    public static final int metamap_country_pr = 2131952404;

    public static final int metamap_country_ps = 2131952405;

    public static final int metamap_country_pt = 2131952406;

    public static final int metamap_country_py = 2131952407;

    public static final int metamap_country_qa = 2131952408;

    public static final int metamap_country_ro = 2131952409;

    public static final int metamap_country_rs = 2131952410;

    public static final int metamap_country_ru = 2131952411;

    public static final int metamap_country_rw = 2131952412;

    public static final int metamap_country_sa = 2131952413;

    public static final int metamap_country_sb = 2131952414;

    public static final int metamap_country_sc = 2131952415;

    public static final int metamap_country_sd = 2131952416;

    public static final int metamap_country_se = 2131952417;

    public static final int metamap_country_sg = 2131952418;

    public static final int metamap_country_si = 2131952419;

    public static final int metamap_country_sk = 2131952420;

    public static final int metamap_country_sl = 2131952421;

    public static final int metamap_country_sm = 2131952422;

    public static final int metamap_country_sn = 2131952423;

    public static final int metamap_country_so = 2131952424;

    public static final int metamap_country_sr = 2131952425;

    public static final int metamap_country_ss = 2131952426;

    public static final int metamap_country_st = 2131952427;

    public static final int metamap_country_sv = 2131952428;

    public static final int metamap_country_sy = 2131952429;

    public static final int metamap_country_sz = 2131952430;

    public static final int metamap_country_tc = 2131952431;

    public static final int metamap_country_td = 2131952432;

    public static final int metamap_country_tg = 2131952433;

    public static final int metamap_country_th = 2131952434;

    public static final int metamap_country_tj = 2131952435;

    public static final int metamap_country_tl = 2131952436;

    public static final int metamap_country_tm = 2131952437;

    public static final int metamap_country_tn = 2131952438;

    public static final int metamap_country_to = 2131952439;

    public static final int metamap_country_tr = 2131952440;

    public static final int metamap_country_tt = 2131952441;

    public static final int metamap_country_tv = 2131952442;

    public static final int metamap_country_tw = 2131952443;

    public static final int metamap_country_tz = 2131952444;

    public static final int metamap_country_ua = 2131952445;

    public static final int metamap_country_ug = 2131952446;

    /**
     * Values in this run stay ordered by suffix; "ug" at 2131952446 precedes "us" at 2131952447
     * because 'g' sorts before 's'. Sorting the constants by value therefore yields the same
     * sequence as sorting their suffixes alphabetically.
     */
    public static final int metamap_country_us = 2131952447;

    public static final int metamap_country_uy = 2131952448;

    public static final int metamap_country_uz = 2131952449;

    public static final int metamap_country_va = 2131952450;

    public static final int metamap_country_vc = 2131952451;

    public static final int metamap_country_ve = 2131952452;

    public static final int metamap_country_vi = 2131952453;

    public static final int metamap_country_vn = 2131952454;

    public static final int metamap_country_vu = 2131952455;

    public static final int metamap_country_ws = 2131952456;

    public static final int metamap_country_xk = 2131952457;

    public static final int metamap_country_ye = 2131952458;

    public static final int metamap_country_yt = 2131952459;

    public static final int metamap_country_za = 2131952460;

    public static final int metamap_country_zm = 2131952461;

    /**
     * Last of the 210 two-letter-suffix entries, at 2131952462. The next name,
     * metamap_cpf_button_skip_submit, continues at 2131952463. "cou" sorts before "cpf" because
     * 'o' precedes 'p', so the whole suffix run sits ahead of it.
     */
    public static final int metamap_country_zw = 2131952462;

    /**
     * Seven names sharing the cpf_ segment follow, holding 2131952463 through 2131952469. Within
     * them, button_skip_submit comes before button_submit because 's' then 'k' is compared with
     * 's' then 'u', and 'k' is the lower code.
     */
    public static final int metamap_cpf_button_skip_submit = 2131952463;

    public static final int metamap_cpf_button_submit = 2131952464;

    public static final int metamap_cpf_dialog_button = 2131952465;

    public static final int metamap_cpf_dialog_description = 2131952466;

    public static final int metamap_cpf_dialog_title = 2131952467;

    public static final int metamap_cpf_error_label_title = 2131952468;

    public static final int metamap_cpf_requirement_description = 2131952469;

    /**
     * Five credit_check_ names hold 2131952470 through 2131952474. The two with capital-P segments
     * come before text_label, because 'P' (80) sorts before 't' (116) even though both are
     * letters.
     */
    public static final int metamap_credit_check_Privacy_Notice = 2131952470;

    public static final int metamap_credit_check_Privacy_Policy = 2131952471;

    public static final int metamap_credit_check_text_label = 2131952472;

    public static final int metamap_credit_check_text_label_2 = 2131952473;

    public static final int metamap_credit_check_title_label = 2131952474;

    /**
     * customInput_ (2131952475) precedes custom_input_title (2131952476) because the capital 'I'
     * (73) sorts before the underscore (95). Names that differ only in case or underscores are
     * still distinct constants with distinct values.
     */
    public static final int metamap_customInput_taxpayerNumber_error_invalidCPF = 2131952475;

    public static final int metamap_custom_input_title = 2131952476;

    public static final int metamap_device_rooted = 2131952477;

    public static final int metamap_document_error_message_duplicate_input = 2131952478;

    public static final int metamap_document_photo_blurry_title = 2131952479;

    public static final int metamap_document_too_small_title = 2131952480;

    public static final int metamap_document_well_lit = 2131952481;

    public static final int metamap_does_photo_look_okay = 2131952482;

    public static final int metamap_does_the_video_look_okay = 2131952483;

    public static final int metamap_dynamicinput_patter_match_error = 2131952484;

    public static final int metamap_e_sign_attach_document = 2131952485;

    public static final int metamap_e_sign_uploadDocument_massage = 2131952486;

    public static final int metamap_email_error_resend_locked = 2131952487;

    public static final int metamap_email_otp_verification_title = 2131952488;

    public static final int metamap_email_verification_label = 2131952489;

    public static final int metamap_email_verification_placeholder = 2131952490;

    public static final int metamap_email_verification_subtitle = 2131952491;

    public static final int metamap_email_verification_title = 2131952492;

    public static final int metamap_enable_location_desc = 2131952493;

    /**
     * Twenty names beginning error_ run from 2131952494 to 2131952513. A matching title and
     * description are not at a fixed distance. For example, error_description_invalid_email is
     * 2131952498 while error_title_invalid_email is 2131952510, twelve apart, because every other
     * description name sorts between them.
     */
    public static final int metamap_error_attempts_to_enter_code_have_been_exhausted = 2131952494;

    /**
     * desc_ sorts ahead of the description_ names that follow because after "desc" the underscore
     * (95) is compared with 'r' (114). A search that assumes one of the two spellings will miss
     * the other.
     */
    public static final int metamap_error_desc_biometric_mask_detected = 2131952495;

    public static final int metamap_error_description_email_confirmation_code_too_many_attempts = 2131952496;

    public static final int metamap_error_description_email_resend_locked = 2131952497;

    public static final int metamap_error_description_invalid_email = 2131952498;

    public static final int metamap_error_description_too_many_resends = 2131952499;

    public static final int metamap_error_description_wrong_email_confirmation_code = 2131952500;

    public static final int metamap_error_heading_document_obstructed = 2131952501;

    public static final int metamap_error_heading_duplicate_document_upload_detected = 2131952502;

    public static final int metamap_error_invalid_phone_number = 2131952503;

    public static final int metamap_error_message_document_obstructed = 2131952504;

    public static final int metamap_error_message_wrong_multi_custom_doc_file_format = 2131952505;

    public static final int metamap_error_pdf_transformation = 2131952506;

    public static final int metamap_error_title_biometric_mask_detected = 2131952507;

    public static final int metamap_error_title_email_confirmation_code_too_many_attempts = 2131952508;

    public static final int metamap_error_title_email_resend_locked = 2131952509;

    public static final int metamap_error_title_invalid_email = 2131952510;

    public static final int metamap_error_title_too_many_resends = 2131952511;

    public static final int metamap_error_title_wrong_email_confirmation_code = 2131952512;

    public static final int metamap_error_too_small_image_title = 2131952513;

    /**
     * Eleven names between the error_ run and the label_ run hold 2131952514 through 2131952524.
     * Each sits where its first differing character puts it, for example "face" before "grant"
     * before "hardware".
     */
    public static final int metamap_face_detection_title_label = 2131952514;

    public static final int metamap_face_not_detected_selfie_description = 2131952515;

    public static final int metamap_face_not_detected_selfie_error = 2131952516;

    public static final int metamap_grant_location_access = 2131952517;

    public static final int metamap_hardware_error_desc = 2131952518;

    public static final int metamap_hardware_error_heading = 2131952519;

    public static final int metamap_hint_email_submission_fragment = 2131952520;

    public static final int metamap_hint_type_here = 2131952521;

    public static final int metamap_how_to_record_the_video_selfie = 2131952522;

    public static final int metamap_invalid_email_error_message_email_submission_fragment = 2131952523;

    public static final int metamap_invalid_full_name_format = 2131952524;

    /**
     * Start of the largest run, the label_ names: 230 constants from 2131952525 through
     * 2131952754. Any one of them is 2131952525 plus its place in the run. For example,
     * label_cancel is 19 places in, giving 2131952544.
     */
    public static final int metamap_label_accept = 2131952525;

    public static final int metamap_label_agreement = 2131952526;

    public static final int metamap_label_ai_now_analyzing_selfie = 2131952527;

    public static final int metamap_label_ai_now_analyzing_video = 2131952528;

    /**
     * allCountries precedes allow_access because after "all" the capital 'C' (67) sorts below 'o'
     * (111). This is the same case rule that put the capitalised names at the top of the table.
     */
    public static final int metamap_label_allCountries = 2131952529;

    public static final int metamap_label_allow_access = 2131952530;

    public static final int metamap_label_allow_access_your_camera = 2131952531;

    public static final int metamap_label_allow_camera_access = 2131952532;

    public static final int metamap_label_allow_microphone_access = 2131952533;

    public static final int metamap_label_and = 2131952534;

    /**
     * attachFile_title (2131952535) comes before attach_file (2131952536) because 'F' (70) sorts
     * below '_' (95). Despite the near-identical wording, they are two constants with two values.
     */
    public static final int metamap_label_attachFile_title = 2131952535;

    public static final int metamap_label_attach_file = 2131952536;

    public static final int metamap_label_attempt_left = 2131952537;

    public static final int metamap_label_back_side = 2131952538;

    public static final int metamap_label_bank_statement = 2131952539;

    public static final int metamap_label_biometricVerification_title = 2131952540;

    public static final int metamap_label_biometric_face_not_detected = 2131952541;

    public static final int metamap_label_biometric_found_issues = 2131952542;

    public static final int metamap_label_biometric_step = 2131952543;

    public static final int metamap_label_cancel = 2131952544;

    public static final int metamap_label_cancel_button = 2131952545;

    public static final int metamap_label_cannot_access_camera = 2131952546;

    public static final int metamap_label_check_your_internet = 2131952547;

    public static final int metamap_label_choose = 2131952548;

    public static final int metamap_label_choose_your_language = 2131952549;

    public static final int metamap_label_close = 2131952550;

    public static final int metamap_label_completed_verification_welcome_back = 2131952551;

    public static final int metamap_label_confirm_selection = 2131952552;

    public static final int metamap_label_congrats = 2131952553;

    public static final int metamap_label_connection_slow = 2131952554;

    public static final int metamap_label_continue = 2131952555;

    public static final int metamap_label_continue_verification = 2131952556;

    public static final int metamap_label_country = 2131952557;

    public static final int metamap_label_country_mismatch_error_description = 2131952558;

    public static final int metamap_label_country_mismatch_error_title = 2131952559;

    public static final int metamap_label_did_not_look_at_camera = 2131952560;

    public static final int metamap_label_did_not_make_circles = 2131952561;

    public static final int metamap_label_did_you_make_circles = 2131952562;

    public static final int metamap_label_doc_face_not_detected = 2131952563;

    public static final int metamap_label_doc_omit_continue = 2131952564;

    public static final int metamap_label_doc_text_not_detected = 2131952565;

    public static final int metamap_label_document = 2131952566;

    public static final int metamap_label_document_badText_error_description = 2131952567;

    public static final int metamap_label_document_badText_error_title = 2131952568;

    public static final int metamap_label_document_blurryText_error_description = 2131952569;

    public static final int metamap_label_document_blurryText_error_title = 2131952570;

    public static final int metamap_label_document_countryMismatch_error_description = 2131952571;

    public static final int metamap_label_document_countryMismatch_error_title = 2131952572;

    public static final int metamap_label_document_cropped_description = 2131952573;

    public static final int metamap_label_document_image_cropped_error_description = 2131952574;

    public static final int metamap_label_document_image_cropped_error_title = 2131952575;

    public static final int metamap_label_document_mrz_error_description = 2131952576;

    public static final int metamap_label_document_noFace_error_description = 2131952577;

    public static final int metamap_label_document_noFace_error_title = 2131952578;

    public static final int metamap_label_document_out_of_frame = 2131952579;

    public static final int metamap_label_document_step = 2131952580;

    public static final int metamap_label_document_typeMismatch_error_description = 2131952581;

    public static final int metamap_label_document_typeMismatch_error_title = 2131952582;

    public static final int metamap_label_done = 2131952583;

    public static final int metamap_label_drivers_license = 2131952584;

    public static final int metamap_label_email_submission_fragment = 2131952585;

    public static final int metamap_label_email_validation_action = 2131952586;

    public static final int metamap_label_enter_code = 2131952587;

    public static final int metamap_label_error_creds_title = 2131952588;

    public static final int metamap_label_error_vl_noface = 2131952589;

    public static final int metamap_label_error_vl_noface_description = 2131952590;

    public static final int metamap_label_error_vl_timeout = 2131952591;

    public static final int metamap_label_exit = 2131952592;

    public static final int metamap_label_fetching_location = 2131952593;

    public static final int metamap_label_file_button = 2131952594;

    public static final int metamap_label_finish = 2131952595;

    public static final int metamap_label_front_side = 2131952596;

    public static final int metamap_label_full_name_placeholder = 2131952597;

    public static final int metamap_label_gallery = 2131952598;

    public static final int metamap_label_go_to_settings = 2131952599;

    public static final int metamap_label_how_does_video_look = 2131952600;

    public static final int metamap_label_i_confirm = 2131952601;

    public static final int metamap_label_ip_description = 2131952602;

    public static final int metamap_label_ip_description_optional = 2131952603;

    public static final int metamap_label_ip_title = 2131952604;

    public static final int metamap_label_is_photo_clear = 2131952605;

    public static final int metamap_label_is_selfie_clear_and_not_blurry = 2131952606;

    public static final int metamap_label_large_image_error = 2131952607;

    public static final int metamap_label_loading_liveness_title = 2131952608;

    public static final int metamap_label_loading_your_verification = 2131952609;

    public static final int metamap_label_location_validation_action = 2131952610;

    public static final int metamap_label_make_circles_with_nose = 2131952611;

    public static final int metamap_label_make_sure_face_is_visible = 2131952612;

    public static final int metamap_label_make_sure_picture_is_clear = 2131952613;

    public static final int metamap_label_make_sure_you_own_id = 2131952614;

    public static final int metamap_label_national_id = 2131952615;

    public static final int metamap_label_next = 2131952616;

    public static final int metamap_label_no_internet_connection_title = 2131952617;

    /**
     * label_no_retake (2131952618) and the shorter no_retake further down (2131952782) are
     * separate entries 164 apart. Comparing an int against one never matches the other.
     */
    public static final int metamap_label_no_retake = 2131952618;

    public static final int metamap_label_nodocument_error_description = 2131952619;

    public static final int metamap_label_nodocument_error_title = 2131952620;

    public static final int metamap_label_noface_descr_document_error = 2131952621;

    public static final int metamap_label_noface_document_error = 2131952622;

    public static final int metamap_label_notext_descr_document_error = 2131952623;

    public static final int metamap_label_notext_document_error = 2131952624;

    public static final int metamap_label_of = 2131952625;

    public static final int metamap_label_old_agreement = 2131952626;

    public static final int metamap_label_openPDF = 2131952627;

    public static final int metamap_label_or = 2131952628;

    public static final int metamap_label_otp_success = 2131952629;

    public static final int metamap_label_out_of_space_error_description = 2131952630;

    public static final int metamap_label_out_of_space_error_title = 2131952631;

    public static final int metamap_label_page = 2131952632;

    public static final int metamap_label_part_of_esign_liveness = 2131952633;

    public static final int metamap_label_passport = 2131952634;

    public static final int metamap_label_pdf_transformation_failed = 2131952635;

    public static final int metamap_label_photolibrary_button = 2131952636;

    public static final int metamap_label_physical_error_description = 2131952637;

    public static final int metamap_label_physical_error_title = 2131952638;

    public static final int metamap_label_please_confirm_documents_available = 2131952639;

    public static final int metamap_label_please_move_to_reachable_area = 2131952640;

    public static final int metamap_label_por_document_bills_descr = 2131952641;

    public static final int metamap_label_por_document_bills_title = 2131952642;

    public static final int metamap_label_por_document_contains_descr = 2131952643;

    public static final int metamap_label_por_document_contains_title = 2131952644;

    public static final int metamap_label_por_document_validity = 2131952645;

    public static final int metamap_label_por_type_hint_title = 2131952646;

    public static final int metamap_label_position_your_face_in_center = 2131952647;

    public static final int metamap_label_poweredby = 2131952648;

    public static final int metamap_label_privacy_notice = 2131952649;

    public static final int metamap_label_proof_of_address = 2131952650;

    public static final int metamap_label_provide_following_documents = 2131952651;

    public static final int metamap_label_provide_one_of_these_documents = 2131952652;

    public static final int metamap_label_read_text_while_recording = 2131952653;

    public static final int metamap_label_record_a_short_selfie_video = 2131952654;

    public static final int metamap_label_record_video = 2131952655;

    public static final int metamap_label_repeat_biometric_test = 2131952656;

    public static final int metamap_label_resend = 2131952657;

    public static final int metamap_label_retry = 2131952658;

    public static final int metamap_label_search = 2131952659;

    public static final int metamap_label_select_country = 2131952660;

    public static final int metamap_label_select_country_of_document = 2131952661;

    public static final int metamap_label_select_document = 2131952662;

    /**
     * The larger and smaller variants sit one apart (2131952663, 2131952664) purely by ordering,
     * because 'l' sorts before 's'. Nothing forces that adjacency if names are added between them.
     */
    public static final int metamap_label_select_image_larger_then = 2131952663;

    public static final int metamap_label_select_image_smaller_then = 2131952664;

    public static final int metamap_label_select_language = 2131952665;

    public static final int metamap_label_select_province = 2131952666;

    public static final int metamap_label_select_region = 2131952667;

    /**
     * select_state_of_document (2131952668), selected_country (2131952669),
     * selected_image_decoding_error (2131952670) and selfie (2131952671) appear in this order.
     * After "selec", '_' (95) sorts below 'e' (101), and "sele" sorts below "self" because 'e' is
     * lower than 'f'.
     */
    public static final int metamap_label_select_state_of_document = 2131952668;

    public static final int metamap_label_selected_country = 2131952669;

    public static final int metamap_label_selected_image_decoding_error = 2131952670;

    public static final int metamap_label_selfie = 2131952671;

    public static final int metamap_label_selfie_step_description = 2131952672;

    public static final int metamap_label_selfie_video_step = 2131952673;

    public static final int metamap_label_server_error_description = 2131952674;

    public static final int metamap_label_server_error_title = 2131952675;

    public static final int metamap_label_sign = 2131952676;

    public static final int metamap_label_signature_centerTitle = 2131952677;

    public static final int metamap_label_signature_description = 2131952678;

    public static final int metamap_label_signature_first_description = 2131952679;

    public static final int metamap_label_signature_name = 2131952680;

    public static final int metamap_label_signature_subtitle = 2131952681;

    public static final int metamap_label_signature_title = 2131952682;

    public static final int metamap_label_skip = 2131952683;

    public static final int metamap_label_skip_cutomDocument = 2131952684;

    public static final int metamap_label_small_image_error = 2131952685;

    public static final int metamap_label_sms_check_action = 2131952686;

    public static final int metamap_label_sms_check_button = 2131952687;

    public static final int metamap_label_sms_check_code_incorrect = 2131952688;

    public static final int metamap_label_sms_check_noattemps = 2131952689;

    public static final int metamap_label_sms_check_noattemps_subtitle = 2131952690;

    /**
     * The sms_check_ names run from action at 2131952686 to title at 2131952694, nine in all.
     * resend_android and resend_button precede sent because "r" sorts below "s", and noattemps
     * comes before noattemps_subtitle because a shorter prefix sorts first.
     */
    public static final int metamap_label_sms_check_resend_android = 2131952691;

    public static final int metamap_label_sms_check_resend_button = 2131952692;

    public static final int metamap_label_sms_check_sent = 2131952693;

    public static final int metamap_label_sms_check_title = 2131952694;

    public static final int metamap_label_something_went_wrong = 2131952695;

    public static final int metamap_label_start = 2131952696;

    public static final int metamap_label_stay_in_screen = 2131952697;

    public static final int metamap_label_step_can_take_little_longer = 2131952698;

    public static final int metamap_label_stop = 2131952699;

    public static final int metamap_label_suggested_countries = 2131952700;

    public static final int metamap_label_take_a_selfie = 2131952701;

    public static final int metamap_label_take_photo = 2131952702;

    public static final int metamap_label_tap_start_recording = 2131952703;

    public static final int metamap_label_thanks_for_verify = 2131952704;

    public static final int metamap_label_this_happened_because = 2131952705;

    public static final int metamap_label_timeout = 2131952706;

    public static final int metamap_label_to_get_verified_you_will_need_to = 2131952707;

    public static final int metamap_label_touch_signature_clear = 2131952708;

    public static final int metamap_label_touch_signature_message = 2131952709;

    public static final int metamap_label_touch_signature_sign = 2131952710;

    public static final int metamap_label_touch_signature_title = 2131952711;

    public static final int metamap_label_try_again = 2131952712;

    public static final int metamap_label_unexpected_error = 2131952713;

    public static final int metamap_label_unsaved_changes = 2131952714;

    public static final int metamap_label_unsupported_api = 2131952715;

    public static final int metamap_label_upload_photos_proving_your_identity = 2131952716;

    public static final int metamap_label_upload_successful = 2131952717;

    public static final int metamap_label_uploading = 2131952718;

    public static final int metamap_label_uploading_selfie = 2131952719;

    public static final int metamap_label_uploading_video = 2131952720;

    public static final int metamap_label_uploading_your = 2131952721;

    public static final int metamap_label_user_terms = 2131952722;

    public static final int metamap_label_user_terms_and_cond = 2131952723;

    public static final int metamap_label_user_terms_and_privacy_notice = 2131952724;

    public static final int metamap_label_utility_bill = 2131952725;

    public static final int metamap_label_verify_me = 2131952726;

    public static final int metamap_label_verify_your_identity = 2131952727;

    public static final int metamap_label_version_not_supported = 2131952728;

    /**
     * label_video (2131952729) precedes label_video_agreement (2131952730) and the other
     * label_video_ names. Among names that share a prefix, the shortest comes first.
     */
    public static final int metamap_label_video = 2131952729;

    public static final int metamap_label_video_agreement = 2131952730;

    public static final int metamap_label_video_is_clear = 2131952731;

    public static final int metamap_label_video_kyc_instruction_1 = 2131952732;

    public static final int metamap_label_video_kyc_instruction_2 = 2131952733;

    public static final int metamap_label_video_step_another = 2131952734;

    public static final int metamap_label_video_step_description = 2131952735;

    public static final int metamap_label_voiceliveness_title = 2131952736;

    public static final int metamap_label_vpn_description = 2131952737;

    public static final int metamap_label_vpn_description_optional = 2131952738;

    public static final int metamap_label_vpn_title = 2131952739;

    /**
     * The want_to_exit names take 2131952740 through 2131952744. The bare name comes first, then
     * the suffixed ones ordered by their next letter: newmay, no_document, smth_else, wont_upload.
     */
    public static final int metamap_label_want_to_exit = 2131952740;

    public static final int metamap_label_want_to_exit_newmay = 2131952741;

    public static final int metamap_label_want_to_exit_no_document = 2131952742;

    public static final int metamap_label_want_to_exit_smth_else = 2131952743;

    public static final int metamap_label_want_to_exit_wont_upload = 2131952744;

    public static final int metamap_label_want_to_leave_verification = 2131952745;

    public static final int metamap_label_we_supported_these_languages = 2131952746;

    public static final int metamap_label_welcome_back = 2131952747;

    public static final int metamap_label_went_to_fast = 2131952748;

    public static final int metamap_label_yes_i_did_two_circles = 2131952749;

    public static final int metamap_label_yes_picture_is_clear = 2131952750;

    public static final int metamap_label_yes_selfie_is_clear = 2131952751;

    public static final int metamap_label_you_are_aggreed = 2131952752;

    public static final int metamap_label_you_are_done = 2131952753;

    /**
     * Last label_ entry, at 2131952754, which matches 2131952525 + 229 for the final place in the
     * 230-name run.
     */
    public static final int metamap_label_you_will_lose_all_uploaded_information = 2131952754;

    /**
     * Eleven names with the lable_ segment hold 2131952755 through 2131952765. They follow all
     * label_ names because "labe" sorts below "labl" ('e' is lower than 'l'), so despite the
     * similar spelling they form a separate block of values.
     */
    public static final int metamap_lable_no_attempt_left = 2131952755;

    public static final int metamap_lable_ok = 2131952756;

    public static final int metamap_lable_open_setings_app = 2131952757;

    public static final int metamap_lable_proceed_verification = 2131952758;

    public static final int metamap_lable_select_locaiton_services = 2131952759;

    public static final int metamap_lable_select_privacy = 2131952760;

    public static final int metamap_lable_stable_GP_signal = 2131952761;

    public static final int metamap_lable_start_recording = 2131952762;

    public static final int metamap_lable_trun_on_location_services = 2131952763;

    public static final int metamap_lable_video_kyc_instruction_3 = 2131952764;

    public static final int metamap_lable_wrong_code = 2131952765;

    /**
     * The single lebal_ name sits alone at 2131952766, after the lable_ block, because 'e' after
     * 'l' in "lebal" sorts above 'a' in "lable".
     */
    public static final int metamap_lebal_completed_reusage = 2131952766;

    /**
     * Eight location_ names hold 2131952767 through 2131952774. Within them, disabled_desc
     * precedes disabled_desc_never_ask_again, and the popup_title name precedes its longer
     * _for_iPad variant, by the shorter-prefix-first rule.
     */
    public static final int metamap_location_disabled_desc = 2131952767;

    public static final int metamap_location_disabled_desc_never_ask_again = 2131952768;

    public static final int metamap_location_fetch_timeout_error_screen_heading = 2131952769;

    public static final int metamap_location_fetch_timeout_error_screen_message = 2131952770;

    public static final int metamap_location_intelligence_gps_dialog_message = 2131952771;

    public static final int metamap_location_not_enabled = 2131952772;

    public static final int metamap_location_service_off_popup_title = 2131952773;

    public static final int metamap_location_service_off_popup_title_for_iPad = 2131952774;

    public static final int metamap_message_back_button_disabled = 2131952775;

    /**
     * This name's segment after the prefix begins "metamap_", so it sorts among the names starting
     * with 'm', after message_ and before multiple_, and takes 2131952776.
     */
    public static final int metamap_metamap_customInput_taxpayerNumber_placeholder = 2131952776;

    public static final int metamap_multiple_face_description = 2131952777;

    public static final int metamap_multiple_faces_detected = 2131952778;

    public static final int metamap_no_face_detection_document_title = 2131952779;

    public static final int metamap_no_more_attempt_left_subtitle = 2131952780;

    public static final int metamap_no_more_attempt_left_title = 2131952781;

    public static final int metamap_no_retake = 2131952782;

    public static final int metamap_open_location_settings = 2131952783;

    public static final int metamap_otp_verification_subtitle = 2131952784;

    public static final int metamap_payroll_account_title = 2131952785;

    public static final int metamap_phone_otp_verification_title = 2131952786;

    public static final int metamap_phone_verification_label = 2131952787;

    public static final int metamap_phone_verification_placeholder = 2131952788;

    public static final int metamap_phone_verification_subtitle = 2131952789;

    public static final int metamap_phone_verification_title = 2131952790;

    public static final int metamap_please_allow_location_access = 2131952791;

    public static final int metamap_please_pronounce_the_following_numbers = 2131952792;

    public static final int metamap_please_try_again = 2131952793;

    public static final int metamap_por_options_selector_hint = 2131952794;

    public static final int metamap_por_warning_label = 2131952795;

    public static final int metamap_position_your_face_video = 2131952796;

    public static final int metamap_primary_action_title_email_submission_fragment = 2131952797;

    public static final int metamap_proceed_without_location = 2131952798;

    public static final int metamap_reuse_document_incorrect_country_error_message = 2131952799;

    public static final int metamap_reuse_document_sidemismatch_error_heading = 2131952800;

    public static final int metamap_reuse_document_sidemismatch_error_message = 2131952801;

    public static final int metamap_say_these_numbers_out_loud = 2131952802;

    /**
     * Five select_por_ hint names hold 2131952803 through 2131952807. They sort by their ordinal
     * words (first, fourth, second, third), not in counting order, so the values do not follow
     * first, second, third, fourth.
     */
    public static final int metamap_select_por_first_hint = 2131952803;

    public static final int metamap_select_por_fourth_hint = 2131952804;

    public static final int metamap_select_por_second_hint_bank_statement = 2131952805;

    public static final int metamap_select_por_second_hint_utility_bill = 2131952806;

    public static final int metamap_select_por_third_hint = 2131952807;

    /**
     * selfieVideoSteps_ follows all select_ names because "sele" sorts below "self". Its two
     * entries take 2131952808 and 2131952809, with mobileStart before record since 'm' is lower
     * than 'r'.
     */
    public static final int metamap_selfieVideoSteps_mobileStart_button = 2131952808;

    public static final int metamap_selfieVideoSteps_record_description = 2131952809;

    public static final int metamap_skip_back_alert_button_text = 2131952810;

    public static final int metamap_skip_back_alert_description = 2131952811;

    public static final int metamap_skip_step = 2131952812;

    public static final int metamap_slowly_make_two_circles_with_your_nose = 2131952813;

    public static final int metamap_something_wrong_socket_message = 2131952814;

    public static final int metamap_something_wrong_socket_title = 2131952815;

    public static final int metamap_start_recording_the_video_selfie = 2131952816;

    /**
     * Eight subtitle_ names hold 2131952817 through 2131952824. The three custominput_preview
     * names keep the bare name first (2131952818), then _back (2131952819), then _front
     * (2131952820).
     */
    public static final int metamap_subtitle_camera_permission_denied = 2131952817;

    public static final int metamap_subtitle_custominput_preview = 2131952818;

    public static final int metamap_subtitle_custominput_preview_back = 2131952819;

    public static final int metamap_subtitle_custominput_preview_front = 2131952820;

    public static final int metamap_subtitle_custominput_rational = 2131952821;

    public static final int metamap_subtitle_email_submission_fragment = 2131952822;

    public static final int metamap_subtitle_microphone_permission_denied = 2131952823;

    public static final int metamap_subtitle_prefix_email_verification = 2131952824;

    public static final int metamap_thankyou_providing_location = 2131952825;

    /**
     * Seventeen title_ names hold 2131952826 through 2131952842, ending the run of segments that
     * start with 't' before the trailing unexpected_, uploading_, when_, work_, yes_ and your_
     * names.
     */
    public static final int metamap_title_camera_permission_denied = 2131952826;

    public static final int metamap_title_custominput_back = 2131952827;

    public static final int metamap_title_custominput_front = 2131952828;

    public static final int metamap_title_custominput_preview_fullImage = 2131952829;

    public static final int metamap_title_email_submission_fragment = 2131952830;

    public static final int metamap_title_email_verification_fragment = 2131952831;

    /**
     * The language-name titles take 2131952832 through 2131952842 in alphabetical order.
     * title_microphone_permission_denied sorts between italian and polish and takes 2131952836, so
     * a range test over these numbers would also catch that non-language entry.
     */
    public static final int metamap_title_english = 2131952832;

    public static final int metamap_title_french = 2131952833;

    public static final int metamap_title_german = 2131952834;

    public static final int metamap_title_italian = 2131952835;

    public static final int metamap_title_microphone_permission_denied = 2131952836;

    public static final int metamap_title_polish = 2131952837;

    public static final int metamap_title_portuguese = 2131952838;

    public static final int metamap_title_russian = 2131952839;

    public static final int metamap_title_spanish = 2131952840;

    public static final int metamap_title_thai = 2131952841;

    public static final int metamap_title_turkish = 2131952842;

    public static final int metamap_unexpected_error_document_title = 2131952843;

    public static final int metamap_uploading_your_video = 2131952844;

    public static final int metamap_when_done_press_the_stop_button = 2131952845;

    public static final int metamap_work_account_title = 2131952846;

    public static final int metamap_yes_upload = 2131952847;

    public static final int metamap_your_photo_is_being_uploaded = 2131952848;

    /**
     * Highest value in the table, 2131952849 = 2131952225 + 624. It is 15,530,798 below
     * Integer.MAX_VALUE (2147483647), so the int type has ample room. A constant added to continue
     * the run at the end would hold 2131952850.
     */
    public static final int metamap_your_video_is_being_uploaded = 2131952849;
}
