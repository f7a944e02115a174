/*
 * Gives typed access to a ConstraintLayout holding an image, a ProgressBar, a status text and a
 * VideoOverlay, with the root exposed as container. bind casts the root, finds the four children
 * by ID in order and builds the instance through the private constructor. If a child is missing,
 * it throws a NullPointerException naming the first ID it could not find.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

public final class SelfieUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Comes from the child with ViewIds.tvTitle.
   */
  @NonNull
  public final TextView statusText;

  @NonNull
  public final VideoOverlay uploadOverlay;

  private SelfieUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView imageView,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText,
      @NonNull VideoOverlay uploadOverlay) {
    this.root = rootView;
    this.container = container;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.uploadOverlay = uploadOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelfieUploadBinding bind(@NonNull View view) {
    int id;
    // Any break leaves id at the lookup that failed. For example, if the image and progress bar
    // are found but no ViewIds.tvTitle child exists, the overlay is never searched and the message
    // names tvTitle.
    missingId: {
      ConstraintLayout container = (ConstraintLayout) view;

      id = ViewIds.ivMain;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(view, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.voSelfieUpload;
      VideoOverlay selfieUploadOverlay = ViewBindings.findChildViewById(view, id);
      if (selfieUploadOverlay == null) {
        break missingId;
      }

      // pbProgress becomes progressBar and selfieUploadOverlay becomes uploadOverlay through
      // positional arguments, so the order here must follow the constructor's.
      return new SelfieUploadBinding((ConstraintLayout) view, container, imageView, pbProgress, tvTitle, selfieUploadOverlay);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
