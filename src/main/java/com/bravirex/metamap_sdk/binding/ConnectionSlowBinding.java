/*
 * Gives typed, non-null access to an inflated ConstraintLayout and its children: two text views,
 * five shimmer layouts and a nested error-screen binding. The static bind method is the only way
 * to build an instance. It casts the root, finds each child by ID in a fixed order, binds the
 * error child into its own ErrorScreenBinding and passes everything to the private constructor.
 * The first child it cannot find stops the lookups and raises a NullPointerException naming that
 * ID.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.shimmer_layout.ShimmerLayout;

public final class ConnectionSlowBinding implements ViewBinding {
  /**
   * Same object as container, because bind passes the one cast root view for both.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView connectionSlowInfoTV;

  /**
   * A nested binding rather than a raw view, so the error screen's own fields are reached through
   * this object.
   */
  @NonNull
  public final ErrorScreenBinding errorComponent;

  @NonNull
  public final TextView loadingInfoTV;

  @NonNull
  public final ShimmerLayout primaryButtonShimmer;

  @NonNull
  public final ShimmerLayout subTitleShimmer;

  @NonNull
  public final ShimmerLayout termsFirstLineShimmer;

  @NonNull
  public final ShimmerLayout termsSecondLineShimmer;

  @NonNull
  public final ShimmerLayout titleShimmer;

  /**
   * Private, so instances come only from bind, which has already confirmed every argument was
   * found.
   */
  private ConnectionSlowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView connectionSlowInfo,
      @NonNull ErrorScreenBinding errorComponent, @NonNull TextView loadingInfo,
      @NonNull ShimmerLayout primaryButtonShimmer, @NonNull ShimmerLayout subTitleShimmer,
      @NonNull ShimmerLayout termsFirstLineShimmer, @NonNull ShimmerLayout termsSecondLineShimmer,
      @NonNull ShimmerLayout titleShimmer) {
    this.root = rootView;
    this.container = container;
    this.connectionSlowInfoTV = connectionSlowInfo;
    this.errorComponent = errorComponent;
    this.loadingInfoTV = loadingInfo;
    this.primaryButtonShimmer = primaryButtonShimmer;
    this.subTitleShimmer = subTitleShimmer;
    this.termsFirstLineShimmer = termsFirstLineShimmer;
    this.termsSecondLineShimmer = termsSecondLineShimmer;
    this.titleShimmer = titleShimmer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The view must be a ConstraintLayout, or the first cast throws ClassCastException before any
   * lookup runs.
   */
  @NonNull
  public static ConnectionSlowBinding bind(@NonNull View view) {
    int id;
    // Each lookup sets id before searching, so a break jumps to the error path with id still
    // holding the ID that failed. Reaching the return means all eight lookups succeeded.
    missingId: {
      ConstraintLayout container = (ConstraintLayout) view;

      id = ViewIds.connectionSlowInfoTV;
      TextView connectionSlowInfoTV = ViewBindings.findChildViewById(view, id);
      if (connectionSlowInfoTV == null) {
        break missingId;
      }

      id = ViewIds.errorComponent;
      View errorComponent = ViewBindings.findChildViewById(view, id);
      if (errorComponent == null) {
        break missingId;
      }
      // The error child is bound in the middle of the sequence; if a later lookup fails, this
      // nested binding is simply discarded.
      ErrorScreenBinding binding = ErrorScreenBinding.bind(errorComponent);

      id = ViewIds.loadingInfoTV;
      TextView loadingInfoTV = ViewBindings.findChildViewById(view, id);
      if (loadingInfoTV == null) {
        break missingId;
      }

      id = ViewIds.primaryButtonShimmer;
      ShimmerLayout primaryButtonShimmer = ViewBindings.findChildViewById(view, id);
      if (primaryButtonShimmer == null) {
        break missingId;
      }

      id = ViewIds.subTitleShimmer;
      ShimmerLayout subTitleShimmer = ViewBindings.findChildViewById(view, id);
      if (subTitleShimmer == null) {
        break missingId;
      }

      id = ViewIds.termsFirstLineShimmer;
      ShimmerLayout termsFirstLineShimmer = ViewBindings.findChildViewById(view, id);
      if (termsFirstLineShimmer == null) {
        break missingId;
      }

      id = ViewIds.termsSecondLineShimmer;
      ShimmerLayout termsSecondLineShimmer = ViewBindings.findChildViewById(view, id);
      if (termsSecondLineShimmer == null) {
        break missingId;
      }

      id = ViewIds.titleShimmer;
      ShimmerLayout titleShimmer = ViewBindings.findChildViewById(view, id);
      if (titleShimmer == null) {
        break missingId;
      }

      return new ConnectionSlowBinding((ConstraintLayout) view, container, connectionSlowInfoTV,
          binding, loadingInfoTV, primaryButtonShimmer, subTitleShimmer, termsFirstLineShimmer,
          termsSecondLineShimmer, titleShimmer);
    }
    // Example: if termsFirstLineShimmer is absent, id was last set to
    // ViewIds.termsFirstLineShimmer, so the message carries that entry's full package:type/name
    // string.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
