/*
 * Gives typed access to a layout holding a search field, a RecyclerView list and a title, with the
 * root itself exposed as container. bind casts the root, looks up the three children by ID in
 * order and builds the instance through the private constructor. If a child is missing, it throws
 * a NullPointerException naming the first ID it could not find.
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

public final class CountrySearchBinding implements ViewBinding {
  /**
   * Same object as container; both come from the single cast of the view passed to bind.
   */
  @NonNull
  private final BackgroundConstraintLayout root;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final BorderedEditText searchInput;

  @NonNull
  public final RecyclerView countryList;

  @NonNull
  public final TitleTextView title;

  private CountrySearchBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull BackgroundConstraintLayout container, @NonNull BorderedEditText searchInput,
      @NonNull RecyclerView countryList, @NonNull TitleTextView title) {
    this.root = rootView;
    this.container = container;
    this.searchInput = searchInput;
    this.countryList = countryList;
    this.title = title;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CountrySearchBinding bind(@NonNull View view) {
    int id;
    // A break out of this block leaves id at the lookup that failed. For example, it is
    // ViewIds.rvCountries if the search field was found but the list was not.
    missingId: {
      // Throws ClassCastException if the root is not a BackgroundConstraintLayout, before any
      // child is checked.
      BackgroundConstraintLayout container = (BackgroundConstraintLayout) view;

      id = ViewIds.etSearchCountry;
      BorderedEditText searchInput = ViewBindings.findChildViewById(view, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.rvCountries;
      RecyclerView countryList = ViewBindings.findChildViewById(view, id);
      if (countryList == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new CountrySearchBinding((BackgroundConstraintLayout) view, container, searchInput,
          countryList, title);
    }
    // Reached only through a break; turns the numeric ID into its resource name so the message is
    // readable.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
