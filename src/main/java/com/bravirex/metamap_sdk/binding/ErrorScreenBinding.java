/*
 * Binds an error layout's button, image, message and title views to typed fields, with bind() as
 * the only way to build the binding. bind() looks up the four ids below the root in order. It
 * returns a binding holding them, or throws a NullPointerException naming the first id not found.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class ErrorScreenBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootLayout;

  @NonNull
  public final MetamapIconButton actionButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final SubTitleTextView errorMessage;

  @NonNull
  public final TitleTextView errorTitle;

  private ErrorScreenBinding(@NonNull BackgroundConstraintLayout rootId,
      @NonNull MetamapIconButton actionButton, @NonNull ImageView errorImage,
      @NonNull SubTitleTextView errorMessage, @NonNull TitleTextView errorTitle) {
    // Unlike the other fields, rootLayout comes from casting the view passed to bind, not from an
    // id lookup, so getRoot() returns that exact view.
    this.rootLayout = rootId;
    this.actionButton = actionButton;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
    this.errorTitle = errorTitle;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ErrorScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btnActionPrimary is the same ViewIds constant that DocumentSelectBinding uses for its
      // action button. Both layouts must therefore give their primary button that id for bind to
      // succeed.
      id = ViewIds.btnActionPrimary;
      MetamapIconButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.ivErrorImage;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = ViewIds.tvErrorMessage;
      SubTitleTextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = ViewIds.tvErrorTitle;
      TitleTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups succeed. A wrong root type therefore
      // surfaces as ClassCastException only when every child was found.
      return new ErrorScreenBinding((BackgroundConstraintLayout) rootView, actionButton, errorImage,
          errorMessage, errorTitle);
    }
    // getResourceName throws Resources.NotFoundException if the id has no entry in the root's
    // resources, and that exception would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
