/*
 * Wraps an inflated document-capture layout and gives callers typed references to its views. The
 * static bind method looks up each required child by its ViewIds id in a fixed order and passes
 * the results to the private constructor. The first lookup that returns null ends the search and
 * throws a NullPointerException naming that id's resource. The root must be a ConstraintLayout,
 * because it is cast to that type and fills both rootView and contentLayout. Every field is final,
 * so the binding holds exactly the views found at bind time.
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

import com.google.android.material.textview.MaterialTextView;
import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.document.DocumentCameraOverlay;
import com.bravirex.sdk_components.widget.document.DocumentCameraOverlayBrazilianDL;

public final class DocumentCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DocumentCameraOverlay dcoOverlay;

  @NonNull
  public final DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDL;

  @NonNull
  public final ImageView ivMain;

  /**
   * This field is typed as a MaterialTextView, not an ImageView, so the view under
   * ViewIds.ivRetryCTA must be a text view; a view of another type makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final MaterialTextView ivRetryCTA;

  @NonNull
  public final MetamapIconButton ivUploadCTA;

  @NonNull
  public final ProgressBar pbProgress;

  /**
   * This is the same object as rootView, because bind assigns the root itself here instead of
   * looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView tvTitle;

  private DocumentCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull DocumentCameraOverlay dcoOverlay,
      @NonNull DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDl, @NonNull ImageView ivMain,
      @NonNull MaterialTextView ivRetryCta, @NonNull MetamapIconButton ivUploadCta,
      @NonNull ProgressBar pbProgress, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dcoOverlay = dcoOverlay;
    this.dcoOverlayBrazilianDL = dcoOverlayBrazilianDl;
    this.ivMain = ivMain;
    this.ivRetryCTA = ivRetryCta;
    this.ivUploadCTA = ivUploadCta;
    this.pbProgress = pbProgress;
    this.contentLayout = contentLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentCaptureBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup uses break to jump straight to the error path after this labeled block;
    // reaching its end means every view was found and returned.
    missingId: {
      id = ViewIds.dcoOverlay;
      DocumentCameraOverlay dcoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (dcoOverlay == null) {
        break missingId;
      }

      id = ViewIds.dcoOverlayBrazilianDL;
      DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDl = ViewBindings.findChildViewById(rootView, id);
      if (dcoOverlayBrazilianDl == null) {
        break missingId;
      }

      id = ViewIds.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = ViewIds.ivRetryCTA;
      MaterialTextView ivRetryCta = ViewBindings.findChildViewById(rootView, id);
      if (ivRetryCta == null) {
        break missingId;
      }

      id = ViewIds.ivUploadCTA;
      MetamapIconButton ivUploadCta = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadCta == null) {
        break missingId;
      }

      id = ViewIds.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // No lookup happens here: the root is reused as the content layout. A root that is not a
      // ConstraintLayout throws ClassCastException here, but only after the six lookups above have
      // succeeded.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DocumentCaptureBinding((ConstraintLayout) rootView, dcoOverlay,
          dcoOverlayBrazilianDl, ivMain, ivRetryCta, ivUploadCta, pbProgress, contentLayout, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and it throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
