/*
 * Binds a video consent screen with a ConstraintLayout root, exposing a cancel icon, an overlay
 * view, a TextureView, message and title texts and a ProgressBar as typed fields. bind checks six
 * child ids in order, from ivCancel through videoKYCConsentParent, and throws a
 * NullPointerException naming the first one not found. The root is held both privately for getRoot
 * and publicly as rootLayout.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;

public final class VideoConsentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView cancelIcon;

  /**
   * Typed as a plain View, so any view class under the overlay id is accepted.
   */
  @NonNull
  public final View overlay;

  /**
   * Filled from the textureView id.
   */
  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  /**
   * Filled from the view with id videoKYCConsentParent, which must be a ProgressBar or bind throws
   * ClassCastException at that lookup.
   */
  @NonNull
  public final ProgressBar consentProgressBar;

  private VideoConsentBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout, @NonNull final ImageView cancelIcon,
      @NonNull final View overlay, @NonNull final TextureView textureView,
      @NonNull final TextView messageText, @NonNull final TextView titleText,
      @NonNull final ProgressBar consentProgressBar) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.cancelIcon = cancelIcon;
    this.overlay = overlay;
    this.textureView = textureView;
    this.messageText = messageText;
    this.titleText = titleText;
    this.consentProgressBar = consentProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoConsentBinding bind(@NonNull final View rootView) {
    // The cast comes before any lookup, so a root of another class fails with ClassCastException
    // first.
    final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    final int viewId = R.id.ivCancel;
    final int id_ivCancel = viewId;
    final ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id_ivCancel);
    if (cancelIcon != null) {
      final int viewId2 = R.id.overlay;
      final int id_overlay = viewId2;
      final View overlay = ViewBindings.findChildViewById(rootView, id_overlay);
      if (overlay != null) {
        final int viewId3 = R.id.textureView;
        final int id_textureView = viewId3;
        final TextureView textureView = ViewBindings.findChildViewById(rootView, id_textureView);
        if (textureView != null) {
          final int viewId4 = R.id.tvMessage;
          final int id_tvMessage = viewId4;
          final TextView messageText = ViewBindings.findChildViewById(rootView, id_tvMessage);
          if (messageText != null) {
            final int viewId5 = R.id.tvTitle;
            final int id_tvTitle = viewId5;
            final TextView titleText = ViewBindings.findChildViewById(rootView, id_tvTitle);
            if (titleText != null) {
              final int viewId6 = R.id.videoKYCConsentParent;
              final int id_videoKYCConsentParent = viewId6;
              // This is the last lookup, so a missing videoKYCConsentParent is reported only when
              // the five earlier ids were all found.
              final ProgressBar consentProgressBar = ViewBindings.findChildViewById(rootView, id_videoKYCConsentParent);
              if (consentProgressBar != null) {
                // rootView is cast again and is the same object as rootLayout.
                return new VideoConsentBinding((ConstraintLayout) rootView, rootLayout, cancelIcon, overlay, textureView, messageText, titleText,
                    consentProgressBar);
              }
              // getResourceName expands the numeric id into its full resource name for the
              // message.
              throw new NullPointerException(
                  "Missing required view with ID: " + rootView.getResources().getResourceName(id_videoKYCConsentParent));
            }
            throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTitle));
          }
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvMessage));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_textureView));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_overlay));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivCancel));
  }
}
