/*
 * Connects an already inflated document-list screen to typed fields: a primary button, a frame
 * container, a RecyclerView and two text views, with the root reused as container. Only bind is
 * offered, so the caller supplies the root view. Lookups run in a fixed order, and the first
 * absent id aborts with an exception that names that resource.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class DocumentListBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final FrameLayout documentListContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SubTitleTextView confirmHint;

  @NonNull
  public final TitleTextView title;

  /**
   * The primaryButton parameter is stored in btnActionPrimary. bind passes its arguments by
   * position, so their order must match this parameter list.
   */
  private DocumentListBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton primaryButton, @NonNull BackgroundConstraintLayout container,
      @NonNull FrameLayout documentListContainer, @NonNull RecyclerView recyclerView,
      @NonNull SubTitleTextView confirmHint, @NonNull TitleTextView title) {
    this.rootView = rootView;
    this.btnActionPrimary = primaryButton;
    this.container = container;
    this.documentListContainer = documentListContainer;
    this.recyclerView = recyclerView;
    this.confirmHint = confirmHint;
    this.title = title;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break from this labeled block skips the return and lands on the exception below. That code
    // turns the stored id into its resource name, so when only tvConfirmHint is missing the
    // message ends with that resource's name.
    missingId: {
      id = ViewIds.btnActionPrimary;
      // Each found view is cast to its declared widget type. If the layout uses a different class
      // for this id, the cast throws ClassCastException before the null check is reached.
      MetamapIconButton primaryButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // Casting the root also checks its type: a root of another class throws ClassCastException
      // here, after the button lookup has already succeeded.
      BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;

      id = ViewIds.flDocListParentContainer;
      FrameLayout documentListContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (documentListContainer == null) {
        break missingId;
      }

      id = ViewIds.rvRecycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.tvConfirmHint;
      SubTitleTextView confirmHint = (SubTitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmHint == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = (TitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DocumentListBinding((BackgroundConstraintLayout) rootView, primaryButton, container,
          documentListContainer, recyclerView, confirmHint, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
