/*
 * Gives typed access to a layout with an icon button, an image, a subtitle and a title, exposing
 * the root as container. bind finds the four children by ID in order, with the root cast placed
 * after the button lookup, and builds the instance through the private constructor. The first
 * child not found stops the search with a NullPointerException naming its ID.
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

public final class ImageTitleBinding implements ViewBinding {
  /**
   * Same view as container; getRoot returns it.
   */
  @NonNull
  private final BackgroundConstraintLayout root;

  @NonNull
  public final MetamapIconButton actionButton;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SubTitleTextView subtitle;

  @NonNull
  public final TitleTextView title;

  private ImageTitleBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton actionButton, @NonNull BackgroundConstraintLayout container,
      @NonNull ImageView imageView, @NonNull SubTitleTextView subtitle,
      @NonNull TitleTextView title) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.container = container;
    this.imageView = imageView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageTitleBinding bind(@NonNull View view) {
    int id;
    // A break from any check below jumps past the return with id left at the failed lookup, so
    // only the first missing child is ever reported.
    missingId: {
      id = ViewIds.btnActionPrimary;
      MetamapIconButton actionButton = ViewBindings.findChildViewById(view, id);
      if (actionButton == null) {
        break missingId;
      }

      BackgroundConstraintLayout container = (BackgroundConstraintLayout) view;

      id = ViewIds.ivMain;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      // Example: if the button and image are present but there is no ViewIds.tvSubTitle child, the
      // break happens here, the message names tvSubTitle's resource and the title is never
      // searched.
      id = ViewIds.tvSubTitle;
      SubTitleTextView subtitle = ViewBindings.findChildViewById(view, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new ImageTitleBinding((BackgroundConstraintLayout) view, actionButton, container,
          imageView, subtitle, title);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
