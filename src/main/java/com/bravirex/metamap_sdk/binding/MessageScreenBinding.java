/*
 * Connects a message screen layout to typed fields: two buttons, an image, three text views for a
 * title, subtitle and message, and a second title view, with the root reused as container. bind
 * looks up the seven children by id in a fixed order and returns a binding only when all of them
 * are found. Otherwise it throws, naming the first missing id.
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
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class MessageScreenBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final MetamapIconButton secondaryButton;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final BodyTextView messageSubtitle;

  @NonNull
  public final TitleTextView messageTitle;

  @NonNull
  public final SubTitleTextView message;

  @NonNull
  public final TitleTextView title;

  /**
   * messageTitle and title share the TitleTextView type, and the two buttons share a type as well.
   * Swapping either pair in the call from bind would compile and silently cross the fields.
   */
  private MessageScreenBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton primaryButton, @NonNull MetamapIconButton secondaryButton,
      @NonNull BackgroundConstraintLayout container, @NonNull ImageView messageImage,
      @NonNull BodyTextView messageSubtitle, @NonNull TitleTextView messageTitle,
      @NonNull SubTitleTextView message, @NonNull TitleTextView title) {
    this.rootView = rootView;
    this.btnActionPrimary = primaryButton;
    this.secondaryButton = secondaryButton;
    this.container = container;
    this.messageImage = messageImage;
    this.messageSubtitle = messageSubtitle;
    this.messageTitle = messageTitle;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageScreenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break here jumps past the return to the throw below, with id set to the lookup that
    // failed. For example, if every view is present except tvMessage, the message names tvMessage
    // and tvTitle is never looked up.
    missingId: {
      id = ViewIds.btnActionPrimary;
      MetamapIconButton primaryButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.btnActionSecondary;
      MetamapIconButton secondaryButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;

      id = ViewIds.ivMessageImage;
      ImageView messageImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      // The ids ivMessageSubtitle and ivMessageTitle are cast to text view classes, not ImageView.
      // The layout must declare those classes at these ids, or the cast throws ClassCastException.
      id = ViewIds.ivMessageSubtitle;
      BodyTextView messageSubtitle = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageSubtitle == null) {
        break missingId;
      }

      id = ViewIds.ivMessageTitle;
      TitleTextView messageTitle = (TitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = ViewIds.tvMessage;
      SubTitleTextView message = (SubTitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = (TitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MessageScreenBinding((BackgroundConstraintLayout) rootView, primaryButton,
          secondaryButton, container, messageImage, messageSubtitle, messageTitle, message, title);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to the root's
    // resources. In that case, that exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
