/*
 * Binds a liveness camera screen with a ConstraintLayout root, exposing a camera PreviewView, a
 * record button, a hint video, a video overlay, three icons and two texts as typed fields. bind
 * checks nine child ids one after another. The first null lookup ends the method with a
 * NullPointerException naming that id, and only a full match reaches the private constructor. The
 * root is kept both privately for getRoot and publicly as rootLayout, so it is one object under
 * two names.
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
import com.bravirex.sdk_components.widget.RoundVideoView;
import com.bravirex.sdk_components.widget.liveness.RecordButton;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

public final class LivenessCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Filled from the view with id ivActionPrimary, which another binding here types as a
   * MetamapIconButton; here it must be an ImageView.
   */
  @NonNull
  public final ImageView activeActionIcon;

  /**
   * Filled from ivRecordingIndicator.
   */
  @NonNull
  public final ImageView recordingIndicator;

  /**
   * Filled from ivRotateCameraCTA.
   */
  @NonNull
  public final ImageView rotateCameraIcon;

  /**
   * Filled from pvPreviewView.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final RecordButton recordButton;

  /**
   * Filled from rvvLivenessHint, the same id that LivenessHintBinding uses for its RoundVideoView.
   */
  @NonNull
  public final RoundVideoView livenessVideo;

  /**
   * Filled from tvEsign.
   */
  @NonNull
  public final TextView esignText;

  /**
   * Filled from tvMakeTwoCirclesWithNoseTxt.
   */
  @NonNull
  public final TextView makeTwoCirclesText;

  /**
   * Filled from voLiveness.
   */
  @NonNull
  public final VideoOverlay livenessOverlay;

  /**
   * Private, so every instance has passed all nine checks in bind; it only stores what it is
   * given.
   */
  private LivenessCameraBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout, @NonNull final ImageView activeActionIcon,
      @NonNull final ImageView recordingIndicator, @NonNull final ImageView rotateCameraIcon,
      @NonNull final PreviewView previewView, @NonNull final RecordButton recordButton,
      @NonNull final RoundVideoView livenessVideo, @NonNull final TextView esignText,
      @NonNull final TextView makeTwoCirclesText, @NonNull final VideoOverlay livenessOverlay) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.activeActionIcon = activeActionIcon;
    this.recordingIndicator = recordingIndicator;
    this.rotateCameraIcon = rotateCameraIcon;
    this.previewView = previewView;
    this.recordButton = recordButton;
    this.livenessVideo = livenessVideo;
    this.esignText = esignText;
    this.makeTwoCirclesText = makeTwoCirclesText;
    this.livenessOverlay = livenessOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivenessCameraBinding bind(@NonNull final View rootView) {
    // The cast runs before any lookup, so a root of another class throws ClassCastException before
    // any missing-view check.
    final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    final int viewId = R.id.ivActionPrimary;
    final int id_ivActionPrimary = viewId;
    // findChildViewById returns null when no descendant has the id. A view with the id but of a
    // class other than ImageView makes this assignment throw ClassCastException instead.
    final ImageView activeActionIcon = ViewBindings.findChildViewById(rootView, id_ivActionPrimary);
    if (activeActionIcon != null) {
      final int viewId2 = R.id.ivRecordingIndicator;
      final int id_ivRecordingIndicator = viewId2;
      final ImageView recordingIndicator = ViewBindings.findChildViewById(rootView, id_ivRecordingIndicator);
      if (recordingIndicator != null) {
        final int viewId3 = R.id.ivRotateCameraCTA;
        final int id_ivRotateCameraCTA = viewId3;
        final ImageView rotateCameraIcon = ViewBindings.findChildViewById(rootView, id_ivRotateCameraCTA);
        if (rotateCameraIcon != null) {
          final int viewId4 = R.id.pvPreviewView;
          final int id_pvPreviewView = viewId4;
          final PreviewView previewView = ViewBindings.findChildViewById(rootView, id_pvPreviewView);
          if (previewView != null) {
            final int viewId5 = R.id.recordButton;
            final int id_recordButton = viewId5;
            final RecordButton recordButton = ViewBindings.findChildViewById(rootView, id_recordButton);
            if (recordButton != null) {
              final int viewId6 = R.id.rvvLivenessHint;
              final int id_rvvLivenessHint = viewId6;
              final RoundVideoView livenessVideo = ViewBindings.findChildViewById(rootView, id_rvvLivenessHint);
              if (livenessVideo != null) {
                final int viewId7 = R.id.tvEsign;
                final int id_tvEsign = viewId7;
                final TextView esignText = ViewBindings.findChildViewById(rootView, id_tvEsign);
                if (esignText != null) {
                  final int viewId8 = R.id.tvMakeTwoCirclesWithNoseTxt;
                  final int id_tvMakeTwoCirclesWithNoseTxt = viewId8;
                  final TextView makeTwoCirclesText = ViewBindings.findChildViewById(rootView, id_tvMakeTwoCirclesWithNoseTxt);
                  if (makeTwoCirclesText != null) {
                    final int viewId9 = R.id.voLiveness;
                    final int id_voLiveness = viewId9;
                    final VideoOverlay livenessOverlay = ViewBindings.findChildViewById(rootView, id_voLiveness);
                    if (livenessOverlay != null) {
                      // Reached only when all nine lookups returned views. rootView is cast again
                      // here and is the same object as rootLayout.
                      return new LivenessCameraBinding((ConstraintLayout) rootView, rootLayout, activeActionIcon, recordingIndicator,
                          rotateCameraIcon, previewView, recordButton, livenessVideo, esignText,
                          makeTwoCirclesText, livenessOverlay);
                    }
                    // Failures are reported in lookup order, so only the first missing id appears.
                    // If voLiveness and tvEsign are both absent, tvEsign is checked earlier and is
                    // the one named, and voLiveness is never looked up.
                    throw new NullPointerException(
                        "Missing required view with ID: " + rootView.getResources().getResourceName(id_voLiveness));
                  }
                  throw new NullPointerException(
                      "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvMakeTwoCirclesWithNoseTxt));
                }
                throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvEsign));
              }
              throw new NullPointerException(
                  "Missing required view with ID: " + rootView.getResources().getResourceName(id_rvvLivenessHint));
            }
            throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id_recordButton));
          }
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_pvPreviewView));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivRotateCameraCTA));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivRecordingIndicator));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivActionPrimary));
  }
}
