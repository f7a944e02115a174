/*
 * Exposes a ConstraintLayout root as content, together with a nested ErrorScreenBinding for its
 * one required child. bind takes the root by cast, searches its children for
 * ViewIds.errorComponent, binds what it finds and passes both to the private constructor. A
 * missing child ends in a NullPointerException carrying the ID's resource name.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;

public final class ErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ErrorScreenBinding errorComponent;

  private ErrorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull ErrorScreenBinding errorComponent) {
    this.root = rootView;
    this.content = content;
    this.errorComponent = errorComponent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ErrorLayoutBinding bind(@NonNull View view) {
    // Throws ClassCastException here if the root is another type; content and root end up as the
    // same object.
    ConstraintLayout content = (ConstraintLayout) view;

    int id = ViewIds.errorComponent;
    View errorComponent = ViewBindings.findChildViewById(view, id);
    if (errorComponent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    ErrorScreenBinding binding = ErrorScreenBinding.bind(errorComponent);

    return new ErrorLayoutBinding((ConstraintLayout) view, content, binding);
  }

}
