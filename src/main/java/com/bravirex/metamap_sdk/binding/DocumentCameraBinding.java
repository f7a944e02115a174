/*
 * Collects the document-camera screen's views into final fields that callers use once bind
 * succeeds. bind first casts the root to ConstraintLayout. It then finds the seven required
 * children by id in declaration order, and the first one not found ends the search with an
 * exception naming its id. When all are present, the same root object becomes both getRoot's
 * result and container, and the found views go to the private constructor.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.document.DocumentCameraOverlay;
import com.bravirex.sdk_components.widget.document.DocumentCameraOverlayBrazilianDL;
import com.bravirex.sdk_components.widget.document.DocumentScanCanvasView;

public final class DocumentCameraBinding implements ViewBinding {
  /**
   * Private root; container refers to this same ConstraintLayout instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DocumentCameraOverlay dcoOverlay;

  /**
   * bind requires this view and dcoOverlay both to be present; the layout cannot omit either one.
   */
  @NonNull
  public final DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDL;

  @NonNull
  public final DocumentScanCanvasView documentScanView;

  @NonNull
  public final ImageView captureButton;

  @NonNull
  public final ImageView ivActionOpenGallery;

  @NonNull
  public final PreviewView pvPreviewView;

  @NonNull
  public final TextView infoText;

  /**
   * Parameter names differ from the fields they fill: documentOverlay becomes dcoOverlay,
   * openGalleryButton becomes ivActionOpenGallery and previewView becomes pvPreviewView.
   */
  private DocumentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull DocumentCameraOverlay documentOverlay,
      @NonNull DocumentCameraOverlayBrazilianDL brazilianDlOverlay,
      @NonNull DocumentScanCanvasView documentScanView, @NonNull ImageView captureButton,
      @NonNull ImageView openGalleryButton, @NonNull PreviewView previewView,
      @NonNull TextView infoText) {
    this.rootView = rootView;
    this.container = container;
    this.dcoOverlay = documentOverlay;
    this.dcoOverlayBrazilianDL = brazilianDlOverlay;
    this.documentScanView = documentScanView;
    this.captureButton = captureButton;
    this.ivActionOpenGallery = openGalleryButton;
    this.pvPreviewView = previewView;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentCameraBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to report its id.
    int id;
    // id always holds the value being searched for when a break happens, which is what lets one
    // throw serve all seven lookups.
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout therefore fails
      // with ClassCastException before a missing child could be reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.dcoOverlay;
      DocumentCameraOverlay documentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (documentOverlay == null) {
        break missingId;
      }

      id = R.id.dcoOverlayBrazilianDL;
      DocumentCameraOverlayBrazilianDL brazilianDlOverlay = ViewBindings.findChildViewById(rootView, id);
      if (brazilianDlOverlay == null) {
        break missingId;
      }

      id = R.id.documentScanView;
      DocumentScanCanvasView documentScanView = ViewBindings.findChildViewById(rootView, id);
      if (documentScanView == null) {
        break missingId;
      }

      id = R.id.ivActionCaptureImage;
      // The id R.id.ivActionCaptureImage is stored as captureButton, so the field name does not
      // match the id it comes from.
      ImageView captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.ivActionOpenGallery;
      ImageView openGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (openGalleryButton == null) {
        break missingId;
      }

      id = R.id.pvPreviewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tvInfoTakeDoc;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      return new DocumentCameraBinding((ConstraintLayout) rootView, container, documentOverlay,
          brazilianDlOverlay, documentScanView, captureButton, openGalleryButton, previewView,
          infoText);
    }
    // For example, if dcoOverlay is found but R.id.dcoOverlayBrazilianDL is not, id keeps that
    // second value, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
