/*
 * Holds typed references to the pass-code screen's views, and bind is its only way to build one
 * from an existing root. bind looks up six children by id in order, throwing with the first
 * missing id's name. It casts the root to BackgroundConstraintLayout, and that object serves as
 * both getRoot's result and contentLayout. The found views then go to the private constructor,
 * whose fields are final and never reassigned.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.PassCodeView;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.ErrorTextView;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class PassCodeBinding implements ViewBinding {
  /**
   * Private root; contentLayout points at the same object.
   */
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final UnderlineTextView actionPrimaryText;

  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  @NonNull
  public final ProgressBarLayout progressLayout;

  @NonNull
  public final PassCodeView pcvPassCode;

  @NonNull
  public final ErrorTextView errorHintText;

  @NonNull
  public final BodyTextView resendTimerText;

  @NonNull
  public final SubTitleTextView subtitleText;

  @NonNull
  public final TitleTextView titleText;

  /**
   * The passCodeView parameter is stored as pcvPassCode; every other argument keeps its name.
   */
  private PassCodeBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull UnderlineTextView actionPrimaryText,
      @NonNull BackgroundConstraintLayout contentLayout,
      @NonNull ProgressBarLayout progressLayout, @NonNull PassCodeView passCodeView,
      @NonNull ErrorTextView errorHintText, @NonNull BodyTextView resendTimerText,
      @NonNull SubTitleTextView subtitleText, @NonNull TitleTextView titleText) {
    this.rootView = rootView;
    this.actionPrimaryText = actionPrimaryText;
    this.contentLayout = contentLayout;
    this.progressLayout = progressLayout;
    this.pcvPassCode = passCodeView;
    this.errorHintText = errorHintText;
    this.resendTimerText = resendTimerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PassCodeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to report its id.
    int id;
    // id carries the value of the lookup in progress, so the single throw after the block names
    // whichever view broke out first.
    missingId: {
      id = R.id.btnActionPrimary;
      // The generic result is cast to UnderlineTextView on assignment. A MetamapIconButton with
      // this id would therefore throw ClassCastException instead of counting as missing.
      UnderlineTextView actionPrimaryText = ViewBindings.findChildViewById(rootView, id);
      if (actionPrimaryText == null) {
        break missingId;
      }

      // Cast only after the first lookup succeeds. If btnActionPrimary is absent, the missing-view
      // exception wins over any ClassCastException from a root of the wrong class.
      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;

      id = R.id.pbProgress;
      ProgressBarLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.pcvPassCode;
      PassCodeView passCodeView = ViewBindings.findChildViewById(rootView, id);
      if (passCodeView == null) {
        break missingId;
      }

      id = R.id.tvErrorHint;
      ErrorTextView errorHintText = ViewBindings.findChildViewById(rootView, id);
      if (errorHintText == null) {
        break missingId;
      }

      id = R.id.tvResendTimer;
      BodyTextView resendTimerText = ViewBindings.findChildViewById(rootView, id);
      if (resendTimerText == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      SubTitleTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // tvTitle is checked last, so it is reported only when all five earlier views are present.
      id = R.id.tvTitle;
      TitleTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new PassCodeBinding((BackgroundConstraintLayout) rootView, actionPrimaryText,
          contentLayout, progressLayout, passCodeView, errorHintText, resendTimerText, subtitleText,
          titleText);
    }
    // For example, if tvErrorHint is missing, the two lookups after it never run, id stays
    // R.id.tvErrorHint, and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
