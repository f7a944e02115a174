/*
 * Pairs each int array of attribute values with int constants named Group_attribute, each giving
 * that attribute's position in the array of the same group name. For example,
 * LivenessHintItem_hintIcon is 2, and LivenessHintItem[2] is 2130969100. Every array is ascending
 * and its index constants follow that order, so inserting a value means renumbering every later
 * index in that group. The indexes are inlined into callers at compile time while the arrays are
 * read at run time, so the two can disagree if only one side is rebuilt.
 */
package com.bravirex.metamap_sdk;

public final class StyleableIds {
  /**
   * Every single-entry group here uses index 0.
   */
  public static final int DocumentOverlayView_showCorner = 0;

  public static final int[] DocumentOverlayView = new int[] { 2130969590 };

  public static final int LivenessHintItem_hasBottomDivider = 0;

  public static final int LivenessHintItem_hasTopDivider = 1;

  public static final int LivenessHintItem_hintIcon = 2;

  public static final int LivenessHintItem_hintText = 3;

  public static final int[] LivenessHintItem = new int[] { 2130969084, 2130969085, 2130969100, 2130969101 };

  /**
   * This index name carries cl_state_error, while MetamapEditText_state_error below uses
   * state_error. Each array has its own value, 2130968789 here and 2130969648 there, so the two
   * are not interchangeable.
   */
  public static final int MetamapConstraintLayout_cl_state_error = 0;

  public static final int[] MetamapConstraintLayout = new int[] { 2130968789 };

  public static final int MetamapEditText_state_error = 0;

  public static final int[] MetamapEditText = new int[] { 2130969648 };

  public static final int MetamapIconButton_isPrimary = 0;

  public static final int[] MetamapIconButton = new int[] { 2130969152 };

  public static final int MetamapLoginButton_color = 0;

  public static final int MetamapLoginButton_text = 1;

  public static final int MetamapLoginButton_textColor = 2;

  public static final int[] MetamapLoginButton = new int[] { 2130968816, 2130969723, 2130969767 };

  /**
   * Thirteen indexes, 0 through 12, match the thirteen values of PassCodeView, which rise by one
   * from 2130969678 after the first. For example, symbol_text_color at 9 reads PassCodeView[9],
   * which is 2130969686.
   */
  public static final int PassCodeView_pass_code_length = 0;

  public static final int PassCodeView_symbol_background_color = 1;

  public static final int PassCodeView_symbol_border_color = 2;

  public static final int PassCodeView_symbol_border_corner_radius = 3;

  public static final int PassCodeView_symbol_border_width = 4;

  public static final int PassCodeView_symbol_error_color = 5;

  public static final int PassCodeView_symbol_focus_border_color = 6;

  public static final int PassCodeView_symbol_font_family = 7;

  public static final int PassCodeView_symbol_height = 8;

  public static final int PassCodeView_symbol_text_color = 9;

  public static final int PassCodeView_symbol_text_size = 10;

  public static final int PassCodeView_symbol_width = 11;

  public static final int PassCodeView_symbols_spacing = 12;

  public static final int[] PassCodeView = new int[] { 2130969435, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689 };

  /**
   * ShimmerLayout's seven values are ascending but not contiguous: index 2 is 2130969563 and index
   * 3 is 2130969567. So an index cannot be derived from a value by subtraction.
   */
  public static final int ShimmerLayout_shimmer_angle = 0;

  public static final int ShimmerLayout_shimmer_animation_duration = 1;

  public static final int ShimmerLayout_shimmer_auto_start = 2;

  public static final int ShimmerLayout_shimmer_color = 3;

  public static final int ShimmerLayout_shimmer_gradient_center_color_width = 4;

  public static final int ShimmerLayout_shimmer_mask_width = 5;

  public static final int ShimmerLayout_shimmer_reverse_animation = 6;

  public static final int[] ShimmerLayout = new int[] { 2130969561, 2130969562, 2130969563, 2130969567, 2130969574, 2130969579, 2130969583 };

  public static final int TimerView_indicatorColor = 0;

  public static final int TimerView_trackColor = 1;

  public static final int[] TimerView = new int[] { 2130969130, 2130969839 };

  /**
   * The signature group breaks the capitalized naming the other groups use. Its four indexes still
   * map in order onto the signature array below.
   */
  public static final int signature_backgroundColor = 0;

  public static final int signature_enableSignature = 1;

  public static final int signature_penColor = 2;

  public static final int signature_penSize = 3;

  public static final int[] signature = new int[] { 2130968659, 2130968974, 2130969443, 2130969444 };
}
