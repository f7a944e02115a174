package com.bravirex.metamap_sdk;

/**
 * Integer constants for the SDK's colors, pinned in res/values/public.xml.
 */
public final class ColorIds {
  public static final int metamap_divider_color = 2131099980;
}
