/*
 * Connects a country-pick list item layout to typed view fields. inflate builds the view from
 * LayoutIds.metamap_item_country_pick and passes it to bind. bind casts the root and looks up
 * three required children by id. If any child is absent, bind throws instead of returning a partly
 * filled binding. Once built, the instance never changes its fields.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.LayoutIds;
import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.BorderSeparatorView;
import com.bravirex.sdk_components.widget.appearance.LabelTextView;

public final class CountryPickItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final BorderSeparatorView divider;

  @NonNull
  public final BodyTextView itemText;

  @NonNull
  public final LabelTextView title;

  private CountryPickItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull BorderSeparatorView divider,
      @NonNull BodyTextView itemText, @NonNull LabelTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.itemText = itemText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item view itself rather than parent, while a
    // non-null parent still supplies layout parameters. Adding the view by hand afterwards keeps
    // the returned value pointing at the item.
    View root = inflater.inflate(LayoutIds.metamap_item_country_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this block to the code below it, so the exception names the
    // first missing view in lookup order. For example, with divider found but tvItem absent, the
    // exception names the tvItem resource.
    missingId: {
      // The root itself serves as container, so both fields refer to one object. A root that is
      // not a ConstraintLayout fails here with ClassCastException before any lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.divider;
      BorderSeparatorView divider = (BorderSeparatorView) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.tvItem;
      BodyTextView itemText = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      LabelTextView title = (LabelTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CountryPickItemBinding((ConstraintLayout) rootView, container, divider, itemText,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
