/*
 * Binds a liveness hint screen rooted in a BackgroundConstraintLayout, exposing a primary button,
 * three LivenessHintItem rows, a round hint video, a body text and a title as typed fields. bind
 * resolves seven children in a fixed order and stops at the first missing one with a
 * NullPointerException that names its id. The root is reachable both through getRoot and through
 * the public container field, which hold the same object.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.RoundVideoView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;
import com.bravirex.sdk_components.widget.liveness.LivenessHintItem;

public final class LivenessHintBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  /**
   * Filled from btnActionPrimary.
   */
  @NonNull
  public final MetamapIconButton primaryButton;

  @NonNull
  public final BackgroundConstraintLayout container;

  /**
   * The three hint rows share the LivenessHintItem type, so they are told apart only by their ids:
   * confirmRecordHint, recordHint and recordStopHint.
   */
  @NonNull
  public final LivenessHintItem confirmRecordHint;

  @NonNull
  public final LivenessHintItem recordHint;

  @NonNull
  public final LivenessHintItem recordStopHint;

  /**
   * Filled from rvvLivenessHint.
   */
  @NonNull
  public final RoundVideoView livenessVideo;

  /**
   * Filled from tvStartRecordHint; it is a BodyTextView, not a LivenessHintItem like the rows
   * above.
   */
  @NonNull
  public final BodyTextView startRecordHint;

  @NonNull
  public final TitleTextView titleText;

  /**
   * Private, so an instance exists only once bind has found every child.
   */
  private LivenessHintBinding(@NonNull final BackgroundConstraintLayout rootView,
      @NonNull final MetamapIconButton primaryButton,
      @NonNull final BackgroundConstraintLayout container,
      @NonNull final LivenessHintItem confirmRecordHint,
      @NonNull final LivenessHintItem recordHint, @NonNull final LivenessHintItem recordStopHint,
      @NonNull final RoundVideoView livenessVideo, @NonNull final BodyTextView startRecordHint,
      @NonNull final TitleTextView titleText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.container = container;
    this.confirmRecordHint = confirmRecordHint;
    this.recordHint = recordHint;
    this.recordStopHint = recordStopHint;
    this.livenessVideo = livenessVideo;
    this.startRecordHint = startRecordHint;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivenessHintBinding bind(@NonNull final View rootView) {
    final int viewId = R.id.btnActionPrimary;
    final int id_btnActionPrimary = viewId;
    // The button is looked up before the root is cast, so a missing btnActionPrimary is reported
    // even when the root has the wrong type.
    final MetamapIconButton primaryButton = ViewBindings.findChildViewById(rootView, id_btnActionPrimary);
    if (primaryButton != null) {
      // Cast after the first lookup; a root that is not a BackgroundConstraintLayout throws
      // ClassCastException at this point.
      final BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;
      final int viewId2 = R.id.confirmRecordHint;
      final int id_confirmRecordHint = viewId2;
      // Returns null if no descendant has the id. A view with the id but of another class makes
      // the assignment throw ClassCastException.
      final LivenessHintItem confirmRecordHint = ViewBindings.findChildViewById(rootView, id_confirmRecordHint);
      if (confirmRecordHint != null) {
        final int viewId3 = R.id.recordHint;
        final int id_recordHint = viewId3;
        final LivenessHintItem recordHint = ViewBindings.findChildViewById(rootView, id_recordHint);
        if (recordHint != null) {
          final int viewId4 = R.id.recordStopHint;
          final int id_recordStopHint = viewId4;
          final LivenessHintItem recordStopHint = ViewBindings.findChildViewById(rootView, id_recordStopHint);
          if (recordStopHint != null) {
            final int viewId5 = R.id.rvvLivenessHint;
            final int id_rvvLivenessHint = viewId5;
            final RoundVideoView livenessVideo = ViewBindings.findChildViewById(rootView, id_rvvLivenessHint);
            if (livenessVideo != null) {
              final int viewId6 = R.id.tvStartRecordHint;
              final int id_tvStartRecordHint = viewId6;
              final BodyTextView startRecordHint = ViewBindings.findChildViewById(rootView, id_tvStartRecordHint);
              if (startRecordHint != null) {
                final int viewId7 = R.id.tvTitle;
                final int id_tvTitle = viewId7;
                final TitleTextView titleText = ViewBindings.findChildViewById(rootView, id_tvTitle);
                if (titleText != null) {
                  // rootView is cast again and is the same object already passed as container.
                  return new LivenessHintBinding((BackgroundConstraintLayout) rootView, primaryButton, container,
                      confirmRecordHint, recordHint, recordStopHint, livenessVideo, startRecordHint,
                      titleText);
                }
                // Only the first missing id in lookup order is named. If recordHint and tvTitle
                // are both absent, the message names recordHint and the later lookups never run.
                throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTitle));
              }
              throw new NullPointerException(
                  "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvStartRecordHint));
            }
            throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id_rvvLivenessHint));
          }
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_recordStopHint));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_recordHint));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_confirmRecordHint));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_btnActionPrimary));
  }
}
