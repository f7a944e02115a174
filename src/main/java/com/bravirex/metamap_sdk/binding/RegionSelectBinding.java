/*
 * Connects a region-selection screen to typed fields: a next button, two bordered text views for
 * country and region, a main image, a progress indicator, a title and a skip control, with the
 * root reused as container. bind finds each child by id in a fixed order and casts it to its
 * widget type. It builds the binding only when all seven children exist; otherwise it throws,
 * naming the first missing id.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BorderedTextView;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class RegionSelectBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnNext;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final BorderedTextView tvCountry;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final BorderedTextView tvRegion;

  @NonNull
  public final ProgressBarLayout progressBar;

  @NonNull
  public final TitleTextView tvTitle;

  @NonNull
  public final UnderlineTextView utvSkip;

  /**
   * Field names differ from the ids and parameters. primaryButton, found under btnActionPrimary,
   * lands in btnNext; countryName goes to tvCountry, countryRegion to tvRegion, title to tvTitle,
   * and skipButton to utvSkip.
   */
  private RegionSelectBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton primaryButton, @NonNull BackgroundConstraintLayout container,
      @NonNull BorderedTextView countryName, @NonNull ImageView mainImage,
      @NonNull BorderedTextView countryRegion, @NonNull ProgressBarLayout progressBar,
      @NonNull TitleTextView title, @NonNull UnderlineTextView skipButton) {
    this.rootView = rootView;
    this.btnNext = primaryButton;
    this.container = container;
    this.tvCountry = countryName;
    this.ivMain = mainImage;
    this.tvRegion = countryRegion;
    this.progressBar = progressBar;
    this.tvTitle = title;
    this.utvSkip = skipButton;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegionSelectBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in the order below. For example, with the button, image and progress bar present
    // but tvCountryName absent, the break leaves id at ViewIds.tvCountryName and the message names
    // that resource.
    missingId: {
      id = ViewIds.btnActionPrimary;
      MetamapIconButton primaryButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // The root doubles as container. Casting it throws ClassCastException for a root of another
      // class, before the remaining lookups run.
      BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;

      id = ViewIds.ivMain;
      ImageView mainImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = ViewIds.pbProgress;
      ProgressBarLayout progressBar = (ProgressBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // countryName and countryRegion are both BorderedTextView, so only the argument order in the
      // constructor call keeps them apart. That call passes mainImage between them to match the
      // parameter list.
      id = ViewIds.tvCountryName;
      BorderedTextView countryName = (BorderedTextView) ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = ViewIds.tvCountryRegion;
      BorderedTextView countryRegion = (BorderedTextView) ViewBindings.findChildViewById(rootView, id);
      if (countryRegion == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = (TitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.utvSkip;
      UnderlineTextView skipButton = (UnderlineTextView) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      return new RegionSelectBinding((BackgroundConstraintLayout) rootView, primaryButton, container,
          countryName, mainImage, countryRegion, progressBar, title, skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
