/*
 * Binds a layout's button, progress bar, list, labels and skip view to typed fields. bind() looks
 * up seven ids in a fixed order below the root and casts the root itself for the two layout
 * fields. It then returns a binding, or throws a NullPointerException naming the first id it could
 * not find. The fields are final and set once in the private constructor, so a new root view needs
 * a new call to bind().
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BorderedTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

/**
 * getRoot() and contentLayout refer to the same BackgroundConstraintLayout; no other field refers
 * to the root.
 */
public final class DocumentSelectBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootLayout;

  @NonNull
  public final MetamapIconButton actionButton;

  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView documentList;

  @NonNull
  public final SubTitleTextView tvLabelCountry;

  @NonNull
  public final BorderedTextView selectedCountry;

  @NonNull
  public final TitleTextView titleView;

  @NonNull
  public final UnderlineTextView utvSkip;

  /**
   * Some constructor parameter names differ from their fields: countryLabel fills tvLabelCountry
   * and skipButton fills utvSkip. Arguments are matched by position, and the compiler catches a
   * swap only where the two types differ.
   */
  private DocumentSelectBinding(@NonNull BackgroundConstraintLayout rootId,
      @NonNull MetamapIconButton actionButton,
      @NonNull BackgroundConstraintLayout contentLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView documentList, @NonNull SubTitleTextView countryLabel,
      @NonNull BorderedTextView selectedCountry, @NonNull TitleTextView titleView,
      @NonNull UnderlineTextView skipButton) {
    this.rootLayout = rootId;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.documentList = documentList;
    this.tvLabelCountry = countryLabel;
    this.selectedCountry = selectedCountry;
    this.titleView = titleView;
    this.utvSkip = skipButton;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DocumentSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The action button is checked before the root cast. If it is absent, the missing-view
      // exception is thrown even when the root has the wrong type. A wrong root type with the
      // button present fails at the cast with ClassCastException.
      id = ViewIds.btnActionPrimary;
      MetamapIconButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;
      // Each id assignment comes before its lookup, so after a break id names the view that was
      // absent. The lookup searches below rootView, not rootView itself, which is why the root is
      // taken by cast.
      id = ViewIds.pbProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.rvDocuments;
      RecyclerView documentList = ViewBindings.findChildViewById(rootView, id);
      if (documentList == null) {
        break missingId;
      }

      id = ViewIds.tvLabelCountry;
      SubTitleTextView countryLabel = ViewBindings.findChildViewById(rootView, id);
      if (countryLabel == null) {
        break missingId;
      }

      // tvSelectedCountry is held as a BorderedTextView. If the view under that id has another
      // type, the generic lookup's result fails at this assignment with ClassCastException instead
      // of reaching the null check.
      id = ViewIds.tvSelectedCountry;
      BorderedTextView selectedCountry = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountry == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.utvSkip;
      UnderlineTextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      return new DocumentSelectBinding((BackgroundConstraintLayout) rootView, actionButton,
          contentLayout, progressBar, documentList, countryLabel, selectedCountry, titleView,
          skipButton);
    }
    // For example, if utvSkip is the only id absent, all six earlier lookups succeed and the break
    // leaves id at ViewIds.utvSkip. The message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
