/*
 * Connects an error screen layout to typed fields: close, skip and retry controls, an image, a
 * loading indicator and two text views, with the root kept as errorContainer. bind looks up seven
 * children by id in a fixed order. It either returns a fully populated binding or throws, naming
 * the first child it could not find. The fields are final and set once in the private constructor,
 * so callers get instances only through bind.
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
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class ErrorScreenBinding3 implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton closeButton;

  @NonNull
  public final BackgroundConstraintLayout errorContainer;

  @NonNull
  public final SubTitleTextView errorMessage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TitleTextView errorTitle;

  @NonNull
  public final ProgressBarLayout loadingBar;

  @NonNull
  public final UnderlineTextView skipButton;

  @NonNull
  public final MetamapIconButton tryAgainButton;

  /**
   * Parameters follow the argument order used in bind, not the order of the field declarations.
   * closeButton and tryAgainButton share a type, so swapping them in the call would still compile
   * but bind each field to the other button.
   */
  private ErrorScreenBinding3(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton closeButton, @NonNull UnderlineTextView skipButton,
      @NonNull MetamapIconButton tryAgainButton, @NonNull ImageView errorImage,
      @NonNull ProgressBarLayout loadingBar, @NonNull BackgroundConstraintLayout errorContainer,
      @NonNull SubTitleTextView errorMessage, @NonNull TitleTextView errorTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.skipButton = skipButton;
    this.tryAgainButton = tryAgainButton;
    this.errorImage = errorImage;
    this.errorTitle = errorTitle;
    this.loadingBar = loadingBar;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorScreenBinding3 bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Control leaves this block only through the return or a break. A break carries the id of the
    // view just found missing down to the message built after the block.
    missingId: {
      id = ViewIds.btnActionClose;
      MetamapIconButton closeButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.btnActionSkip;
      UnderlineTextView skipButton = (UnderlineTextView) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = ViewIds.btnActionTryAgain;
      MetamapIconButton tryAgainButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = ViewIds.ivErrorImage;
      ImageView errorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = ViewIds.pbLoading;
      ProgressBarLayout loadingBar = (ProgressBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The root is cast only after five lookups. If one of those children is missing, the
      // missing-view exception is thrown first, and a wrongly typed root surfaces as
      // ClassCastException only when all five exist.
      BackgroundConstraintLayout errorContainer = (BackgroundConstraintLayout) rootView;

      id = ViewIds.tvErrorMessage;
      SubTitleTextView errorMessage = (SubTitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = ViewIds.tvErrorTitle;
      TitleTextView errorTitle = (TitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      return new ErrorScreenBinding3((BackgroundConstraintLayout) rootView, closeButton, skipButton,
          tryAgainButton, errorImage, loadingBar, errorContainer, errorMessage, errorTitle);
    }
    // getResourceName maps the numeric id back to its resource name so the message is readable.
    // This line is reached only through a break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
