package com.bravirex.metamap_sdk;

/**
 * Integer constants for the SDK's field borders, pinned in res/values/public.xml.
 */
public final class ResourceIds {
  public static final int metamap_bg_et_cpf_error = 2131886211;

  public static final int metamap_bg_et_cpf_normal = 2131886212;

  public static final int metamap_country_pick_border = 2131886215;
}
