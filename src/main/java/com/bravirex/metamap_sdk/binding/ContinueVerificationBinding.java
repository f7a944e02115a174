/*
 * Binds a continue-verification screen whose root is a BackgroundConstraintLayout, exposing two
 * MetamapIconButtons, a main image, and title and subtitle texts as typed fields. bind looks up
 * five children in a fixed order and throws a NullPointerException naming the first missing id; it
 * builds an instance only when all five are found. The root serves both as the private getRoot
 * value and as the public container field.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class ContinueVerificationBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton continueButton;

  @NonNull
  public final MetamapIconButton primaryButton;

  /**
   * The same object that getRoot returns, exposed under this name.
   */
  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final SubTitleTextView subtitleText;

  @NonNull
  public final TitleTextView titleText;

  /**
   * Private, so instances exist only after bind has found every child.
   */
  private ContinueVerificationBinding(@NonNull final BackgroundConstraintLayout rootView,
      @NonNull final MetamapIconButton continueButton,
      @NonNull final MetamapIconButton primaryButton,
      @NonNull final BackgroundConstraintLayout container, @NonNull final ImageView mainImage,
      @NonNull final SubTitleTextView subtitleText, @NonNull final TitleTextView titleText) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.primaryButton = primaryButton;
    this.container = container;
    this.mainImage = mainImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContinueVerificationBinding bind(@NonNull final View rootView) {
    // The continue button is checked first, so a missing btnActionContinueToVerification is the
    // one reported even if other ids are also absent.
    final int viewId = R.id.btnActionContinueToVerification;
    final int id_btnActionContinueToVerification = viewId;
    final MetamapIconButton continueButton = ViewBindings.findChildViewById(rootView, id_btnActionContinueToVerification);
    if (continueButton != null) {
      final int viewId2 = R.id.btnActionPrimary;
      final int id_btnActionPrimary = viewId2;
      final MetamapIconButton primaryButton = ViewBindings.findChildViewById(rootView, id_btnActionPrimary);
      if (primaryButton != null) {
        // Unlike in the ConstraintLayout-rooted bindings here, the root cast comes only after both
        // buttons are found. A missing button therefore surfaces as a NullPointerException before
        // a wrong root type would surface as a ClassCastException.
        final BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;
        final int viewId3 = R.id.ivMain;
        final int id_ivMain = viewId3;
        final ImageView mainImage = ViewBindings.findChildViewById(rootView, id_ivMain);
        if (mainImage != null) {
          final int viewId4 = R.id.tvSubtitle;
          final int id_tvSubtitle = viewId4;
          // The assignment casts to SubTitleTextView, so a tvSubtitle view of another class throws
          // ClassCastException here instead of yielding null.
          final SubTitleTextView subtitleText = ViewBindings.findChildViewById(rootView, id_tvSubtitle);
          if (subtitleText != null) {
            final int viewId5 = R.id.tvTitle;
            final int id_tvTitle = viewId5;
            final TitleTextView titleText = ViewBindings.findChildViewById(rootView, id_tvTitle);
            if (titleText != null) {
              // The root is cast a second time for the rootView parameter; it is the same object
              // already held in container.
              return new ContinueVerificationBinding((BackgroundConstraintLayout) rootView, continueButton,
                  primaryButton, container, mainImage, subtitleText, titleText);
            }
            // getResourceName turns the numeric id into its full package:type/entry resource name
            // for the message.
            throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTitle));
          }
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvSubtitle));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivMain));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_btnActionPrimary));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_btnActionContinueToVerification));
  }
}
