/*
 * Binds a layout holding a RecyclerView, a BorderedEditText and a TitleTextView. bind() casts the
 * root to BackgroundConstraintLayout and looks up the three children by id. It returns a binding
 * holding them, or throws a NullPointerException naming the first id it could not find.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BorderedEditText;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class PhoneCodeBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootLayout;

  @NonNull
  public final BackgroundConstraintLayout backgroundLayout;

  @NonNull
  public final RecyclerView phoneCodeList;

  @NonNull
  public final BorderedEditText searchView;

  @NonNull
  public final TitleTextView titleView;

  private PhoneCodeBinding(@NonNull BackgroundConstraintLayout rootId,
      @NonNull BackgroundConstraintLayout backgroundLayout, @NonNull RecyclerView phoneCodeList,
      @NonNull BorderedEditText searchView, @NonNull TitleTextView titleView) {
    // rootLayout and backgroundLayout always hold the same object, because bind passes rootView
    // for both.
    this.rootLayout = rootId;
    this.backgroundLayout = backgroundLayout;
    this.phoneCodeList = phoneCodeList;
    this.searchView = searchView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PhoneCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root of another type throws ClassCastException before any id is
      // checked.
      BackgroundConstraintLayout backgroundLayout = (BackgroundConstraintLayout) rootView;
      id = ViewIds.rvPhoneCode;
      RecyclerView phoneCodeList = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeList == null) {
        break missingId;
      }

      // svSearch is bound as a BorderedEditText and stored in searchView. A view of another type
      // under this id fails at the assignment rather than at the null check.
      id = ViewIds.svSearch;
      BorderedEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // ViewIds.tvTitle is shared with DocumentSelectBinding's title, and both bindings expect a
      // TitleTextView under it.
      id = ViewIds.tvTitle;
      TitleTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new PhoneCodeBinding((BackgroundConstraintLayout) rootView, backgroundLayout,
          phoneCodeList, searchView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
