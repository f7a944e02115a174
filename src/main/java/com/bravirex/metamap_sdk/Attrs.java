package com.bravirex.metamap_sdk;

/**
 * Integer constants for the drawable-state attributes of the SDK's views, pinned in
 * res/values/public.xml.
 */
public final class Attrs {
  public static final int cl_state_error = 2130968789;

  public static final int state_error = 2130969648;
}
