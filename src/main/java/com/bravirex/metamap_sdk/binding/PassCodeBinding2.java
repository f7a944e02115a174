/*
 * Binds a passcode entry screen rooted in a BackgroundConstraintLayout, exposing an underlined
 * action text, a progress layout, a PassCodeView, and error, resend timer, subtitle and title
 * texts as typed fields. bind looks up seven children in order and throws a NullPointerException
 * naming the first missing id; a full match reaches the private constructor. Several public fields
 * keep the layout id names while the constructor parameters use other names, so the two are
 * matched by position.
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

public final class PassCodeBinding2 implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  /**
   * Typed as UnderlineTextView, while the same id btnActionPrimary holds a MetamapIconButton in
   * other bindings here. A view of another class under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final UnderlineTextView btnActionPrimary;

  @NonNull
  public final BackgroundConstraintLayout container;

  /**
   * Filled from the constructor parameter progressBar, which is found under id pbProgress.
   */
  @NonNull
  public final ProgressBarLayout pbProgress;

  /**
   * Filled from the constructor parameter passCodeView, which is found under id pcvPassCode.
   */
  @NonNull
  public final PassCodeView pcvPassCode;

  /**
   * Filled from tvError.
   */
  @NonNull
  public final ErrorTextView errorText;

  /**
   * Filled from tvResendTimer.
   */
  @NonNull
  public final BodyTextView resendTimerText;

  @NonNull
  public final SubTitleTextView subtitleText;

  @NonNull
  public final TitleTextView titleText;

  /**
   * Parameters are stored in the order given: actionPrimaryButton into btnActionPrimary,
   * progressBar into pbProgress and passCodeView into pcvPassCode. Reordering arguments of the
   * same type, such as the text views, would swap fields silently.
   */
  private PassCodeBinding2(@NonNull final BackgroundConstraintLayout rootView,
      @NonNull final UnderlineTextView actionPrimaryButton,
      @NonNull final BackgroundConstraintLayout container,
      @NonNull final ProgressBarLayout progressBar, @NonNull final PassCodeView passCodeView,
      @NonNull final ErrorTextView errorText, @NonNull final BodyTextView resendTimerText,
      @NonNull final SubTitleTextView subtitleText, @NonNull final TitleTextView titleText) {
    this.rootView = rootView;
    this.btnActionPrimary = actionPrimaryButton;
    this.container = container;
    this.pbProgress = progressBar;
    this.pcvPassCode = passCodeView;
    this.errorText = errorText;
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
  public static PassCodeBinding2 bind(@NonNull final View rootView) {
    final int viewId = R.id.btnActionPrimary;
    final int id_btnActionPrimary = viewId;
    final UnderlineTextView actionPrimaryButton = ViewBindings.findChildViewById(rootView, id_btnActionPrimary);
    if (actionPrimaryButton != null) {
      // Cast only after the action view is found; a root of another class throws
      // ClassCastException at this point.
      final BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;
      final int viewId2 = R.id.pbProgress;
      final int id_pbProgress = viewId2;
      final ProgressBarLayout progressBar = ViewBindings.findChildViewById(rootView, id_pbProgress);
      if (progressBar != null) {
        final int viewId3 = R.id.pcvPassCode;
        final int id_pcvPassCode = viewId3;
        // Returns null if no descendant has pcvPassCode, which leads to the NullPointerException
        // branch below.
        final PassCodeView passCodeView = ViewBindings.findChildViewById(rootView, id_pcvPassCode);
        if (passCodeView != null) {
          final int viewId4 = R.id.tvError;
          final int id_tvError = viewId4;
          final ErrorTextView errorText = ViewBindings.findChildViewById(rootView, id_tvError);
          if (errorText != null) {
            final int viewId5 = R.id.tvResendTimer;
            final int id_tvResendTimer = viewId5;
            final BodyTextView resendTimerText = ViewBindings.findChildViewById(rootView, id_tvResendTimer);
            if (resendTimerText != null) {
              final int viewId6 = R.id.tvSubtitle;
              final int id_tvSubtitle = viewId6;
              final SubTitleTextView subtitleText = ViewBindings.findChildViewById(rootView, id_tvSubtitle);
              if (subtitleText != null) {
                final int viewId7 = R.id.tvTitle;
                final int id_tvTitle = viewId7;
                final TitleTextView titleText = ViewBindings.findChildViewById(rootView, id_tvTitle);
                if (titleText != null) {
                  // rootView is cast again and is the same object as container.
                  return new PassCodeBinding2((BackgroundConstraintLayout) rootView, actionPrimaryButton, container, progressBar,
                      passCodeView, errorText, resendTimerText, subtitleText, titleText);
                }
                // Only the first missing id in lookup order is named. If tvError and tvTitle are
                // both absent, the message names tvError.
                throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTitle));
              }
              throw new NullPointerException(
                  "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvSubtitle));
            }
            throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvResendTimer));
          }
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvError));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_pcvPassCode));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_pbProgress));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_btnActionPrimary));
  }
}
