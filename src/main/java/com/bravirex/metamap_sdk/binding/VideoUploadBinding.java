/*
 * Binds a video upload screen with a ConstraintLayout root, exposing a ProgressBar, a TextureView,
 * a title and a VideoOverlay as typed fields. bind resolves four children in order and throws a
 * NullPointerException naming the first missing id.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

public final class VideoUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Named after its id tvTextureView and filled from the constructor parameter textureView.
   */
  @NonNull
  public final TextureView tvTextureView;

  @NonNull
  public final TextView titleText;

  /**
   * Filled from voVideoUpload; it has the same VideoOverlay type as livenessOverlay in
   * LivenessCameraBinding but is found under a different id.
   */
  @NonNull
  public final VideoOverlay videoOverlay;

  private VideoUploadBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout, @NonNull final ProgressBar progressBar,
      @NonNull final TextureView textureView, @NonNull final TextView titleText,
      @NonNull final VideoOverlay videoOverlay) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.tvTextureView = textureView;
    this.titleText = titleText;
    this.videoOverlay = videoOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoUploadBinding bind(@NonNull final View rootView) {
    // The cast runs first, so a root of another class throws ClassCastException before any lookup.
    final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    final int viewId = R.id.pbProgress;
    final int id_pbProgress = viewId;
    // The id pbProgress is typed as a ProgressBar here but as a ProgressBarLayout in
    // PassCodeBinding2, so each layout must carry the matching class.
    final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id_pbProgress);
    if (progressBar != null) {
      final int viewId2 = R.id.tvTextureView;
      final int id_tvTextureView = viewId2;
      final TextureView textureView = ViewBindings.findChildViewById(rootView, id_tvTextureView);
      if (textureView != null) {
        final int viewId3 = R.id.tvTitle;
        final int id_tvTitle = viewId3;
        final TextView titleText = ViewBindings.findChildViewById(rootView, id_tvTitle);
        if (titleText != null) {
          final int viewId4 = R.id.voVideoUpload;
          final int id_voVideoUpload = viewId4;
          final VideoOverlay videoOverlay = ViewBindings.findChildViewById(rootView, id_voVideoUpload);
          if (videoOverlay != null) {
            // rootView is cast again and is the same object as rootLayout.
            return new VideoUploadBinding((ConstraintLayout) rootView, rootLayout, progressBar, textureView, titleText, videoOverlay);
          }
          // Only the first missing id in lookup order is named. If tvTextureView and voVideoUpload
          // are both absent, the message names tvTextureView.
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_voVideoUpload));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTitle));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTextureView));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_pbProgress));
  }
}
