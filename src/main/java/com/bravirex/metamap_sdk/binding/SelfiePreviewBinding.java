/*
 * Gives typed access to a ConstraintLayout holding an image, a retry text control, an upload icon
 * button, a status text and a VideoOverlay, with the root exposed as container. bind casts the
 * root first, then finds the five children by ID in order and builds the instance through the
 * private constructor. The first missing child raises a NullPointerException naming its ID.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

public final class SelfiePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as a MaterialTextView and found under ViewIds.ivRetryCTA.
   */
  @NonNull
  public final MaterialTextView retryCta;

  @NonNull
  public final MetamapIconButton uploadCta;

  /**
   * Bound from the child with ViewIds.tvTitle, so the field name and the ID name differ.
   */
  @NonNull
  public final TextView statusText;

  /**
   * Found under ViewIds.voSelfiePreviewOverlay.
   */
  @NonNull
  public final VideoOverlay previewOverlay;

  private SelfiePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView imageView,
      @NonNull MaterialTextView retryCta, @NonNull MetamapIconButton uploadCta,
      @NonNull TextView statusText, @NonNull VideoOverlay previewOverlay) {
    this.root = rootView;
    this.container = container;
    this.imageView = imageView;
    this.retryCta = retryCta;
    this.uploadCta = uploadCta;
    this.statusText = statusText;
    this.previewOverlay = previewOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelfiePreviewBinding bind(@NonNull View view) {
    int id;
    // The root cast comes before any lookup, so a root of another type throws ClassCastException
    // rather than the missing-ID error.
    missingId: {
      ConstraintLayout container = (ConstraintLayout) view;

      id = ViewIds.ivMain;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.ivRetryCTA;
      MaterialTextView retryCTA = ViewBindings.findChildViewById(view, id);
      if (retryCTA == null) {
        break missingId;
      }

      id = ViewIds.ivUploadCTA;
      MetamapIconButton uploadCta = ViewBindings.findChildViewById(view, id);
      if (uploadCta == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.voSelfiePreviewOverlay;
      VideoOverlay selfiePreviewOverlay = ViewBindings.findChildViewById(view, id);
      if (selfiePreviewOverlay == null) {
        break missingId;
      }

      // Arguments are positional: retryCTA goes to retryCta, tvTitle to statusText and
      // selfiePreviewOverlay to previewOverlay, so their order must match the constructor's.
      return new SelfiePreviewBinding((ConstraintLayout) view, container, imageView, retryCTA, uploadCta, tvTitle, selfiePreviewOverlay);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
