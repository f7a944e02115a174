/*
 * Gives the consent screen's views typed, non-null fields, and bind is the only way to create it,
 * working from a root view that already exists. bind looks up each required child by id in a fixed
 * order. It stops at the first one that is absent and throws with that id's resource name.
 * Otherwise it passes every view it found to the private constructor. The root is cast to
 * BackgroundConstraintLayout, and that one object is both getRoot's result and consentLayout.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class ConsentBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot; it is the same object as consentLayout.
   */
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton actionPrimaryButton;

  @NonNull
  public final CheckBox consentCheckBox;

  @NonNull
  public final BackgroundConstraintLayout consentLayout;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final ScrollView consentScrollView;

  @NonNull
  public final SubTitleTextView consentMessageText;

  @NonNull
  public final TitleTextView consentTitleText;

  /**
   * Only bind calls this, so each argument has already passed its null check or root cast. The
   * progressBar parameter is stored as pbProgress.
   */
  private ConsentBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton actionPrimaryButton, @NonNull CheckBox consentCheckBox,
      @NonNull BackgroundConstraintLayout consentLayout, @NonNull ProgressBar progressBar,
      @NonNull ScrollView consentScrollView, @NonNull SubTitleTextView consentMessageText,
      @NonNull TitleTextView consentTitleText) {
    this.rootView = rootView;
    this.actionPrimaryButton = actionPrimaryButton;
    this.consentCheckBox = consentCheckBox;
    this.consentLayout = consentLayout;
    this.pbProgress = progressBar;
    this.consentScrollView = consentScrollView;
    this.consentMessageText = consentMessageText;
    this.consentTitleText = consentTitleText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to report its id.
    int id;
    // The break leaves id holding the last lookup that failed, so the throw below reports exactly
    // that view. A full run returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.btnActionPrimary;
      // findChildViewById is generic, so its result is cast to MetamapIconButton on assignment. A
      // view with this id but a different class throws ClassCastException here instead of being
      // reported missing.
      MetamapIconButton actionPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (actionPrimaryButton == null) {
        break missingId;
      }

      id = R.id.cbUserConsent;
      CheckBox consentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (consentCheckBox == null) {
        break missingId;
      }

      // This is a cast, not a lookup. A root of another class throws ClassCastException, but only
      // after the two children above were found.
      BackgroundConstraintLayout consentLayout = (BackgroundConstraintLayout) rootView;

      id = R.id.pbProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.svConsentMessage;
      ScrollView consentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (consentScrollView == null) {
        break missingId;
      }

      id = R.id.tvConsentMessage;
      SubTitleTextView consentMessageText = ViewBindings.findChildViewById(rootView, id);
      if (consentMessageText == null) {
        break missingId;
      }

      id = R.id.tvConsentTitle;
      TitleTextView consentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (consentTitleText == null) {
        break missingId;
      }

      return new ConsentBinding((BackgroundConstraintLayout) rootView, actionPrimaryButton,
          consentCheckBox, consentLayout, progressBar, consentScrollView, consentMessageText,
          consentTitleText);
    }
    // For example, if cbUserConsent is absent, id still equals R.id.cbUserConsent, and the message
    // ends with its full name in package:id/cbUserConsent form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
