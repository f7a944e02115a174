/*
 * Gives typed access to a layout with an icon button, an image, a Spinner, a hint label, a
 * subtitle and a title, exposing the root as container. bind checks the six children in a fixed
 * order, casting the root after the button, and builds the instance through the private
 * constructor. The first absent child ends the search with a NullPointerException naming its ID.
 * Constructor parameters and locals keep the ID names while the public fields use shorter ones:
 * spinner comes from ViewIds.spinnerProofOfOptionList and hintLabel from
 * ViewIds.tvSelectProofOfResidenceOptionHint.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.LabelTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class ProofOfResidenceBinding implements ViewBinding {
  /**
   * Same object as container; getRoot returns it.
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
  public final Spinner spinner;

  @NonNull
  public final LabelTextView hintLabel;

  @NonNull
  public final SubTitleTextView subtitle;

  @NonNull
  public final TitleTextView title;

  private ProofOfResidenceBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton actionButton, @NonNull BackgroundConstraintLayout container,
      @NonNull ImageView imageView, @NonNull Spinner spinnerProofOfOptionList, @NonNull LabelTextView tvSelectProofOfResidenceOptionHint,
      @NonNull SubTitleTextView subtitle, @NonNull TitleTextView title) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.container = container;
    this.imageView = imageView;
    this.spinner = spinnerProofOfOptionList;
    this.hintLabel = tvSelectProofOfResidenceOptionHint;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProofOfResidenceBinding bind(@NonNull View view) {
    int id;
    // Each check assigns id first, so a break leaves the failing ID there. For example, if the
    // spinner is found but the hint label is not, id is
    // ViewIds.tvSelectProofOfResidenceOptionHint, and the subtitle and title are never searched.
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

      id = ViewIds.spinnerProofOfOptionList;
      Spinner spinnerProofOfOptionList = ViewBindings.findChildViewById(view, id);
      if (spinnerProofOfOptionList == null) {
        break missingId;
      }

      id = ViewIds.tvSelectProofOfResidenceOptionHint;
      LabelTextView tvSelectProofOfResidenceOptionHint = ViewBindings.findChildViewById(view, id);
      if (tvSelectProofOfResidenceOptionHint == null) {
        break missingId;
      }

      // ViewIds.tvSubtitle, with a lower-case t, is a different entry from ViewIds.tvSubTitle,
      // which ImageTitleBinding uses; the two cannot be swapped.
      id = ViewIds.tvSubtitle;
      SubTitleTextView subtitle = ViewBindings.findChildViewById(view, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new ProofOfResidenceBinding((BackgroundConstraintLayout) view, actionButton, container,
          imageView, spinnerProofOfOptionList, tvSelectProofOfResidenceOptionHint, subtitle, title);
    }
    // Only reached through a break; getResourceName turns the stored id into a name for the
    // message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
