package com.bravirex.metamap_sdk;

/**
 * Integer constants for the SDK's colors, pinned in res/values/public.xml.
 */
public final class Colors {
  public static final int metamap_blue = 2131099979;

  public static final int metamap_primary_text_inverse = 2131099981;
}
