/*
 * Gives typed access to a layout with an icon button, a RecyclerView list and a title, exposing
 * the root as container. bind looks the three children up by ID, casting the root after the
 * button, and builds the instance through the private constructor. Otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class LanguagesBinding implements ViewBinding {
  /**
   * Holds the same object as container; both are taken from the view passed to bind.
   */
  @NonNull
  private final BackgroundConstraintLayout root;

  @NonNull
  public final MetamapIconButton actionButton;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final TitleTextView title;

  private LanguagesBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton actionButton, @NonNull BackgroundConstraintLayout container,
      @NonNull RecyclerView languageList, @NonNull TitleTextView title) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.container = container;
    this.languageList = languageList;
    this.title = title;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LanguagesBinding bind(@NonNull View view) {
    int id;
    // Reaching the return means all three lookups found a view. Any break skips it with id set to
    // the ID that failed, for example ViewIds.rvLanguages when the list is missing.
    missingId: {
      id = ViewIds.btnActionPrimary;
      MetamapIconButton actionButton = ViewBindings.findChildViewById(view, id);
      if (actionButton == null) {
        break missingId;
      }

      BackgroundConstraintLayout container = (BackgroundConstraintLayout) view;

      id = ViewIds.rvLanguages;
      RecyclerView languageList = ViewBindings.findChildViewById(view, id);
      if (languageList == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new LanguagesBinding((BackgroundConstraintLayout) view, actionButton, container,
          languageList, title);
    }
    // Reached only through a break; turns id into a readable resource name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
