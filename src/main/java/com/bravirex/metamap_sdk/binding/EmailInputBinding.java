/*
 * Binds the views of an email entry screen to typed fields, so calling code can reach the edit
 * text, error text, progress layout, primary button and skip text without its own lookups. bind
 * first casts the root to BackgroundConstraintLayout. It then looks up eight children by id in a
 * fixed order; the first null result aborts binding and throws a NullPointerException naming that
 * resource. Because the cast comes first, a root of another type fails with ClassCastException
 * before any lookup runs.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapEditText;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.ErrorTextView;
import com.bravirex.sdk_components.widget.appearance.LabelTextView;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class EmailInputBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  /**
   * This is the same object as rootView; it is taken from the root, not found as a child.
   */
  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  @NonNull
  public final MetamapEditText etEmail;

  /**
   * This is typed as ProgressBarLayout, unlike the plain ProgressBar that the document bindings
   * read under the same ViewIds.pbProgress constant. Each layout must therefore supply a view of
   * the type its binding expects.
   */
  @NonNull
  public final ProgressBarLayout pbProgress;

  @NonNull
  public final MetamapIconButton tvActionPrimary;

  @NonNull
  public final ErrorTextView tvError;

  @NonNull
  public final LabelTextView tvLabelEmail;

  @NonNull
  public final SubTitleTextView tvSubTitle;

  @NonNull
  public final TitleTextView tvTitle;

  @NonNull
  public final UnderlineTextView utvSkip;

  private EmailInputBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull BackgroundConstraintLayout contentLayout, @NonNull MetamapEditText etEmail,
      @NonNull ProgressBarLayout pbProgress, @NonNull MetamapIconButton tvActionPrimary,
      @NonNull ErrorTextView tvError, @NonNull LabelTextView tvLabelEmail,
      @NonNull SubTitleTextView tvSubTitle, @NonNull TitleTextView tvTitle,
      @NonNull UnderlineTextView utvSkip) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.etEmail = etEmail;
    this.pbProgress = pbProgress;
    this.tvActionPrimary = tvActionPrimary;
    this.tvError = tvError;
    this.tvLabelEmail = tvLabelEmail;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.utvSkip = utvSkip;
  }

  /**
   * Returns the root with its narrower BackgroundConstraintLayout type, so callers get the styled
   * layout without a cast.
   */
  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailInputBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every lookup below breaks out of this block when it returns null, so only a full run reaches
    // the return.
    missingId: {
      // A root that is not a BackgroundConstraintLayout throws ClassCastException here, before any
      // child is searched.
      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;

      id = ViewIds.etEmail;
      MetamapEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = ViewIds.pbProgress;
      ProgressBarLayout pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = ViewIds.tvActionPrimary;
      MetamapIconButton tvActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (tvActionPrimary == null) {
        break missingId;
      }

      id = ViewIds.tvError;
      ErrorTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = ViewIds.tvLabelEmail;
      LabelTextView tvLabelEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelEmail == null) {
        break missingId;
      }

      id = ViewIds.tvSubTitle;
      SubTitleTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.utvSkip;
      UnderlineTextView utvSkip = ViewBindings.findChildViewById(rootView, id);
      if (utvSkip == null) {
        break missingId;
      }

      return new EmailInputBinding((BackgroundConstraintLayout) rootView, contentLayout, etEmail,
          pbProgress, tvActionPrimary, tvError, tvLabelEmail, tvSubTitle, tvTitle, utvSkip);
    }
    // This is reached only through a break, with id naming the lookup that returned null. For
    // example, id is ViewIds.utvSkip if only the skip text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
