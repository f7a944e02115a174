/*
 * Binds a code-entry layout's views into typed fields. bind() casts the root, looks up four
 * BorderedEditText children and one ErrorTextView by id, and either returns a binding holding them
 * all or throws, naming the first id not found. Callers obtain the root view first and then call
 * bind once. The instance only holds final references and never changes them.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.appearance.BorderedEditText;
import com.bravirex.sdk_components.widget.appearance.ErrorTextView;

/**
 * et1 to et4 map in order to ViewIds.et1 to et4. contentLayout is the root itself,
 * not a child.
 */
public final class CodeEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final BorderedEditText et1;

  @NonNull
  public final BorderedEditText et2;

  @NonNull
  public final BorderedEditText et3;

  @NonNull
  public final BorderedEditText et4;

  @NonNull
  public final ErrorTextView errorText;

  private CodeEntryBinding(@NonNull ConstraintLayout rootId,
      @NonNull ConstraintLayout contentLayout, @NonNull BorderedEditText et1,
      @NonNull BorderedEditText et2, @NonNull BorderedEditText et3, @NonNull BorderedEditText et4,
      @NonNull ErrorTextView errorText) {
    // rootLayout and contentLayout receive the same object, since bind passes rootView for both.
    this.rootLayout = rootId;
    this.contentLayout = contentLayout;
    this.et1 = et1;
    this.et2 = et2;
    this.et3 = et3;
    this.et4 = et4;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CodeEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a ConstraintLayout therefore fails
      // with ClassCastException rather than with the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;
      // id is set before each lookup, so that on a break it still holds the id that was not found.
      // The checks run et1, et2, et3, et4, then the error text, and only the first absence is
      // reported.
      id = ViewIds.et1;
      BorderedEditText et1 = ViewBindings.findChildViewById(rootView, id);
      if (et1 == null) {
        break missingId;
      }

      id = ViewIds.et2;
      BorderedEditText et2 = ViewBindings.findChildViewById(rootView, id);
      if (et2 == null) {
        break missingId;
      }

      id = ViewIds.et3;
      BorderedEditText et3 = ViewBindings.findChildViewById(rootView, id);
      if (et3 == null) {
        break missingId;
      }

      id = ViewIds.et4;
      BorderedEditText et4 = ViewBindings.findChildViewById(rootView, id);
      if (et4 == null) {
        break missingId;
      }

      // The errorText field is found through ViewIds.tvTextError, not through an id named after
      // the field.
      id = ViewIds.tvTextError;
      ErrorTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      return new CodeEntryBinding((ConstraintLayout) rootView, contentLayout, et1, et2, et3, et4,
          errorText);
    }
    // getResourceName turns the int into the full package:type/entry name for the message. For
    // example, a layout lacking et3 passes the et1 and et2 checks, breaks with id at ViewIds.et3,
    // and throws a NullPointerException ending in that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
