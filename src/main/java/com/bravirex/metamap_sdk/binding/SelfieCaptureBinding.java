/*
 * Binds a selfie capture layout: a CameraX PreviewView, a VideoOverlay, capture and rotate-camera
 * images and a title, over a ConstraintLayout root. bind casts the root first, then looks up five
 * children by id. It throws a NullPointerException naming the first id with no view. The root
 * doubles as contentLayout.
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

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

public final class SelfieCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView ivActionCapture;

  @NonNull
  public final ImageView ivActionRotateCamera;

  /**
   * This is a PreviewView from androidx.camera.view; it must exist under ViewIds.pvPreviewView or
   * bind fails.
   */
  @NonNull
  public final PreviewView pvPreviewView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoOverlay voTakeSelfieFragment;

  private SelfieCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView ivActionCapture,
      @NonNull ImageView ivActionRotateCamera, @NonNull PreviewView pvPreviewView,
      @NonNull TextView tvTitle, @NonNull VideoOverlay voTakeSelfieFragment) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ivActionCapture = ivActionCapture;
    this.ivActionRotateCamera = ivActionRotateCamera;
    this.pvPreviewView = pvPreviewView;
    this.tvTitle = tvTitle;
    this.voTakeSelfieFragment = voTakeSelfieFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfieCaptureBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // This is the first step, before any id is set, so a root that is not a ConstraintLayout
      // throws ClassCastException before any lookup runs.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.ivActionCapture;
      ImageView ivActionCapture = ViewBindings.findChildViewById(rootView, id);
      if (ivActionCapture == null) {
        break missingId;
      }

      id = ViewIds.ivActionRotateCamera;
      ImageView ivActionRotateCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivActionRotateCamera == null) {
        break missingId;
      }

      id = ViewIds.pvPreviewView;
      PreviewView pvPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewView == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.voTakeSelfieFragment;
      // This view is looked up last, so it is reported missing only when the four views before it
      // were all found.
      VideoOverlay voTakeSelfieFragment = ViewBindings.findChildViewById(rootView, id);
      if (voTakeSelfieFragment == null) {
        break missingId;
      }

      return new SelfieCaptureBinding((ConstraintLayout) rootView, contentLayout, ivActionCapture,
          ivActionRotateCamera, pvPreviewView, tvTitle, voTakeSelfieFragment);
    }
    // id names the lookup that failed; for a missing ivActionRotateCamera, for example, the
    // message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
