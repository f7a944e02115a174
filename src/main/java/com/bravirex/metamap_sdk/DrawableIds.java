package com.bravirex.metamap_sdk;

public final class DrawableIds {
  /**
   * Inlined into callers at compile time; rebuild them after changing it.
   */
  public static final int ic_liveness = 2131886082;
}
