/*
 * Wraps a ConstraintLayout whose only required child is an error-screen view, exposing the root as
 * content and the child as a nested ErrorScreenBinding. bind casts the root, finds the child,
 * binds it and builds the instance. It throws a NullPointerException with the resource name when
 * the child is absent.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;

public final class ErrorContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ErrorScreenBinding errorComponent;

  private ErrorContainerBinding(@NonNull ConstraintLayout rootView,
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
  public static ErrorContainerBinding bind(@NonNull View view) {
    ConstraintLayout content = (ConstraintLayout) view;

    // With a single required child there is no labeled block; the missing case throws right here,
    // and nothing is bound.
    int id = ViewIds.errorComponent;
    View errorComponent = ViewBindings.findChildViewById(view, id);
    if (errorComponent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    ErrorScreenBinding binding = ErrorScreenBinding.bind(errorComponent);

    return new ErrorContainerBinding((ConstraintLayout) view, content, binding);
  }

}
