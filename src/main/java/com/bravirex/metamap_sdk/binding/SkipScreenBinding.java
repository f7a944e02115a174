/*
 * Gives typed access to a screen with a main image, title, subtitle, primary button and underlined
 * skip text, rooted in a BackgroundConstraintLayout. bind finds the button, casts the root, then
 * finds the remaining views. The first id that yields no view ends binding with a
 * NullPointerException carrying that resource name. The same root object is stored as both
 * rootView and contentLayout.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class SkipScreenBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnPrimaryAction;

  /**
   * This is the same reference as rootView, because bind does not search for it.
   */
  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final SubTitleTextView tvSubtitle;

  @NonNull
  public final TitleTextView tvTitle;

  /**
   * This UnderlineTextView is found under ViewIds.utvSkip, the same id constant EmailInputBinding
   * uses for its skip view.
   */
  @NonNull
  public final UnderlineTextView utvSkip;

  private SkipScreenBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton btnPrimaryAction,
      @NonNull BackgroundConstraintLayout contentLayout, @NonNull ImageView ivMain,
      @NonNull SubTitleTextView tvSubtitle, @NonNull TitleTextView tvTitle,
      @NonNull UnderlineTextView utvSkip) {
    this.rootView = rootView;
    this.btnPrimaryAction = btnPrimaryAction;
    this.contentLayout = contentLayout;
    this.ivMain = ivMain;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.utvSkip = utvSkip;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkipScreenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each break out of this labeled block skips the return and lands on the error code below.
    missingId: {
      id = ViewIds.btnPrimaryAction;
      MetamapIconButton btnPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      // The cast is placed after the btnPrimaryAction lookup, so a missing button is reported
      // before a wrongly typed root throws ClassCastException.
      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;

      id = ViewIds.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = ViewIds.tvSubtitle;
      SubTitleTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.utvSkip;
      UnderlineTextView utvSkip = ViewBindings.findChildViewById(rootView, id);
      if (utvSkip == null) {
        break missingId;
      }

      return new SkipScreenBinding((BackgroundConstraintLayout) rootView, btnPrimaryAction,
          contentLayout, ivMain, tvSubtitle, tvTitle, utvSkip);
    }
    // For a layout lacking only utvSkip, id is ViewIds.utvSkip when this runs, so the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
