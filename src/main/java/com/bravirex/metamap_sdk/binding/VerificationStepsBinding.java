/*
 * Binds the verification-steps screen's views into typed final fields, and bind is the only way to
 * build an instance. bind finds six children by id in a fixed order and throws with the first
 * missing id's name. It casts the root to BackgroundConstraintLayout, and that object serves both
 * as getRoot's result and as contentLayout. The views found are then handed to the private
 * constructor.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class VerificationStepsBinding implements ViewBinding {
  /**
   * Private root; contentLayout is the same instance.
   */
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton actionPrimaryButton;

  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout meritContainer;

  @NonNull
  public final RecyclerView stepsRecyclerView;

  @NonNull
  public final SubTitleTextView subtitleText;

  @NonNull
  public final BodyTextView tvTermAndCondition;

  @NonNull
  public final TitleTextView titleText;

  /**
   * Only bind calls this, after each argument has passed its null check or root cast.
   */
  private VerificationStepsBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton actionPrimaryButton,
      @NonNull BackgroundConstraintLayout contentLayout, @NonNull LinearLayout meritContainer,
      @NonNull RecyclerView stepsRecyclerView, @NonNull SubTitleTextView subtitleText,
      @NonNull BodyTextView termsText, @NonNull TitleTextView titleText) {
    this.rootView = rootView;
    this.actionPrimaryButton = actionPrimaryButton;
    this.contentLayout = contentLayout;
    this.meritContainer = meritContainer;
    this.stepsRecyclerView = stepsRecyclerView;
    this.subtitleText = subtitleText;
    this.tvTermAndCondition = termsText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationStepsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to report its id.
    int id;
    // The block exits early on the first missing view, with id still holding that view's value for
    // the throw after it.
    missingId: {
      id = R.id.btnActionPrimary;
      MetamapIconButton actionPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (actionPrimaryButton == null) {
        break missingId;
      }

      // Cast after btnActionPrimary is found. A root of another class therefore throws
      // ClassCastException here unless that button was already missing.
      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;

      id = R.id.llStartVerificationMeritContainer;
      LinearLayout meritContainer = ViewBindings.findChildViewById(rootView, id);
      if (meritContainer == null) {
        break missingId;
      }

      id = R.id.rvVerificationStep;
      RecyclerView stepsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stepsRecyclerView == null) {
        break missingId;
      }

      // The id is tvSubTitle, with a capital T, and it differs from tvTitle looked up below.
      id = R.id.tvSubTitle;
      SubTitleTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvTermAndCondition;
      BodyTextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TitleTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new VerificationStepsBinding((BackgroundConstraintLayout) rootView, actionPrimaryButton,
          contentLayout, meritContainer, stepsRecyclerView, subtitleText, termsText, titleText);
    }
    // For example, if rvVerificationStep is absent, id equals R.id.rvVerificationStep at the
    // break, and the three later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
