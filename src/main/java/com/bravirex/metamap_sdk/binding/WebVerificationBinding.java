/*
 * Connects a screen holding a WebView and a progress indicator inside a ConstraintLayout root,
 * which also serves as container. bind casts the root, finds the two children by id, and throws
 * naming the first one that is missing.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;

public final class WebVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBarLayout progressBar;

  @NonNull
  public final WebView webView;

  private WebVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ProgressBarLayout progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebVerificationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root of another class fails with
      // ClassCastException before the missing-view checks.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.pbProgress;
      ProgressBarLayout progressBar = (ProgressBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // If the progress bar is found but the WebView is not, id stays at ViewIds.wvWebVerification
      // and the exception names that resource.
      id = ViewIds.wvWebVerification;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The same root object is passed twice, as rootView and as container, so getRoot and
      // container always return one view.
      return new WebVerificationBinding((ConstraintLayout) rootView, container, progressBar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
