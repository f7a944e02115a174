/*
 * Binds a ConstraintLayout-rooted layout that pairs a TabLayout with a ViewPager2, exposing both
 * plus the root as fields. bind checks the pageIndicator id first and then rationaleMessagePager,
 * throwing a NullPointerException that names the first one missing.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.bravirex.metamap_sdk.R;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Filled from the view with id pageIndicator; the assignment in bind casts it to TabLayout.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * Filled from rationaleMessagePager.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private TabPagerBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout, @NonNull final TabLayout tabLayout,
      @NonNull final ViewPager2 viewPager) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull final View rootView) {
    // The cast runs first, so a root of another class throws ClassCastException before either
    // lookup.
    final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    final int viewId = R.id.pageIndicator;
    final int id_pageIndicator = viewId;
    final TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id_pageIndicator);
    if (tabLayout != null) {
      final int viewId2 = R.id.rationaleMessagePager;
      final int id_rationaleMessagePager = viewId2;
      final ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id_rationaleMessagePager);
      if (viewPager != null) {
        // rootView and rootLayout passed here are the same object.
        return new TabPagerBinding((ConstraintLayout) rootView, rootLayout, tabLayout, viewPager);
      }
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id_rationaleMessagePager));
    }
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id_pageIndicator));
  }
}
