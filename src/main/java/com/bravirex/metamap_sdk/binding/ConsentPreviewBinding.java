/*
 * Wraps an inflated consent preview screen whose root must be a ConstraintLayout, and exposes its
 * camera preview, overlay, texts, buttons and a nested timer binding as typed final fields.
 * Instances come only from bind. It looks up each required child by id in a fixed order and throws
 * on the first one it cannot find, so a returned object holds all eight looked-up children. The
 * root is stored twice: privately for getRoot and publicly as rootLayout, both pointing at the
 * same view object. The timer section is held as its own TimerBinding rather than as a raw view.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class ConsentPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MetamapIconButton actionButton;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final RelativeLayout ctaLayout;

  @NonNull
  public final View overlayView;

  @NonNull
  public final PreviewView previewView;

  /**
   * Holds the binding built from the view with id progressWithTime, not that view itself; its
   * inner views are reached through this object.
   */
  @NonNull
  public final TimerBinding progressWithTime;

  @NonNull
  public final TextView consentText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance comes from bind after all lookups have succeeded; it only stores
   * the references it is given.
   */
  private ConsentPreviewBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout, @NonNull final MetamapIconButton actionButton,
      @NonNull final ImageView cancelIcon, @NonNull final RelativeLayout ctaLayout,
      @NonNull final View overlayView, @NonNull final PreviewView previewView,
      @NonNull final TimerBinding progressWithTime, @NonNull final TextView consentText,
      @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.cancelIcon = cancelIcon;
    this.ctaLayout = ctaLayout;
    this.overlayView = overlayView;
    this.previewView = previewView;
    this.progressWithTime = progressWithTime;
    this.consentText = consentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentPreviewBinding bind(@NonNull final View rootView) {
    // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException rather than with the missing-view message.
    final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    final int viewId = R.id.ivActionPrimary;
    final int id_ivActionPrimary = viewId;
    // findChildViewById searches below rootView and returns null when no descendant carries the
    // id. The assignment casts to MetamapIconButton, so a view of another class under this id
    // throws ClassCastException instead.
    final MetamapIconButton actionButton = ViewBindings.findChildViewById(rootView, id_ivActionPrimary);
    if (actionButton != null) {
      final int viewId2 = R.id.ivCancel;
      final int id_ivCancel = viewId2;
      final ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id_ivCancel);
      if (cancelIcon != null) {
        final int viewId3 = R.id.llCTALayout;
        final int id_llCTALayout = viewId3;
        final RelativeLayout ctaLayout = ViewBindings.findChildViewById(rootView, id_llCTALayout);
        if (ctaLayout != null) {
          final int viewId4 = R.id.overlay;
          final int id_overlay = viewId4;
          final View overlayView = ViewBindings.findChildViewById(rootView, id_overlay);
          if (overlayView != null) {
            final int viewId5 = R.id.previewView;
            final int id_previewView = viewId5;
            final PreviewView previewView = ViewBindings.findChildViewById(rootView, id_previewView);
            if (previewView != null) {
              final int viewId6 = R.id.progressWithTime;
              final int id_progressWithTime = viewId6;
              // Looked up as a plain View because it is handed to TimerBinding.bind, which binds
              // the timer's own children beneath it.
              final View progressWithTime = ViewBindings.findChildViewById(rootView, id_progressWithTime);
              if (progressWithTime != null) {
                final TimerBinding binding_progressWithTime = TimerBinding.bind(progressWithTime);
                final int viewId7 = R.id.tvConsentText;
                final int id_tvConsentText = viewId7;
                final TextView consentText = ViewBindings.findChildViewById(rootView, id_tvConsentText);
                if (consentText != null) {
                  final int viewId8 = R.id.tvTitle;
                  final int id_tvTitle = viewId8;
                  final TextView titleText = ViewBindings.findChildViewById(rootView, id_tvTitle);
                  if (titleText != null) {
                    // Reached only when all eight lookups succeeded. The root is cast again for
                    // the rootView parameter, which yields the same object already in rootLayout.
                    return new ConsentPreviewBinding((ConstraintLayout) rootView, rootLayout,
                        actionButton, cancelIcon, ctaLayout, overlayView, previewView,
                        binding_progressWithTime, consentText, titleText);
                  }
                  // Each failure branch names the id of the one lookup that failed, and checks run
                  // in source order, so only the first missing view is reported. For example, if
                  // both ivCancel and tvTitle are absent, the message names ivCancel and tvTitle
                  // is never looked up.
                  throw new NullPointerException(
                      "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvTitle));
                }
                throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id_tvConsentText));
              }
              throw new NullPointerException(
                  "Missing required view with ID: " + rootView.getResources().getResourceName(id_progressWithTime));
            }
            throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id_previewView));
          }
          throw new NullPointerException(
              "Missing required view with ID: " + rootView.getResources().getResourceName(id_overlay));
        }
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id_llCTALayout));
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivCancel));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_ivActionPrimary));
  }
}
