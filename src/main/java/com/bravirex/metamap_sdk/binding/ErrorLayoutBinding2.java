/*
 * Binds a layout whose ConstraintLayout root holds one error screen child, and wraps that child in
 * its own ErrorScreenBinding. bind fails with a NullPointerException naming errorComponent when
 * that child is absent.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;

public final class ErrorLayoutBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ErrorScreenBinding errorComponent;

  private ErrorLayoutBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout,
      @NonNull final ErrorScreenBinding errorComponent) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.errorComponent = errorComponent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorLayoutBinding2 bind(@NonNull final View rootView) {
    // Casting first means a root that is not a ConstraintLayout throws ClassCastException before
    // the child lookup runs.
    final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    final int viewId = R.id.errorComponent;
    final int id_errorComponent = viewId;
    final View view = ViewBindings.findChildViewById(rootView, id_errorComponent);
    if (view != null) {
      // The found child becomes the root passed to ErrorScreenBinding.bind, so its inner views are
      // resolved there rather than here.
      final ErrorScreenBinding errorComponent = ErrorScreenBinding.bind(view);
      return new ErrorLayoutBinding2((ConstraintLayout) rootView, rootLayout, errorComponent);
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_errorComponent));
  }
}
