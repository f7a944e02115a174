/*
 * Gives typed access to the views of a document upload layout, built by bind from a root view.
 * bind fetches five children by id, in order: the DocumentCameraOverlay, the
 * DocumentCameraOverlayBrazilianDL overlay, the ivDocumentUpload image, the progress bar and the
 * title. It stops at the first one that is missing and throws a NullPointerException carrying that
 * id's resource name. The root itself, cast to ConstraintLayout, fills both rootView and
 * contentLayout, so the content layout needs no separate lookup.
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
import com.bravirex.sdk_components.widget.document.DocumentCameraOverlay;
import com.bravirex.sdk_components.widget.document.DocumentCameraOverlayBrazilianDL;

public final class DocumentUploadBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DocumentCameraOverlay dcoOverlay;

  @NonNull
  public final DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDl;

  @NonNull
  public final ImageView ivDocumentUpload;

  @NonNull
  public final ProgressBar pbProgress;

  /**
   * This is the same instance as the private rootView that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView tvTitle;

  private DocumentUploadBinding2(@NonNull ConstraintLayout rootView,
      @NonNull DocumentCameraOverlay dcoOverlay,
      @NonNull DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDl,
      @NonNull ImageView ivDocumentUpload, @NonNull ProgressBar pbProgress,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dcoOverlay = dcoOverlay;
    this.dcoOverlayBrazilianDl = dcoOverlayBrazilianDl;
    this.ivDocumentUpload = ivDocumentUpload;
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
  public static DocumentUploadBinding2 bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // break missingId skips the return and falls through to the error path, with id still set to
    // the view that failed.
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

      id = ViewIds.ivDocumentUpload;
      ImageView ivDocumentUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentUpload == null) {
        break missingId;
      }

      id = ViewIds.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // The cast comes after the first four lookups, so a missing overlay, image or progress bar
      // is reported before a wrongly typed root can throw ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DocumentUploadBinding2((ConstraintLayout) rootView, dcoOverlay,
          dcoOverlayBrazilianDl, ivDocumentUpload, pbProgress, contentLayout, tvTitle);
    }
    // For a missing tvTitle, for example, id is ViewIds.tvTitle here and the message ends with
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
