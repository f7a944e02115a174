/*
 * Collects the views of a PDF signing screen into one typed object. These include the
 * PinchRecyclerView with its bordered card and loading indicator, the name field with its label
 * and hint, the sign and next buttons with their containers, and the title, message, footer, error
 * and open-PDF texts. bind walks seventeen child ids in a fixed order, stops at the first one
 * whose lookup returns null, and throws a NullPointerException naming that id's resource. The
 * root, cast to BackgroundConstraintLayout, serves as both rootView and contentLayout. The two
 * ProgressBarLayout fields come from separate ids, pbPdfLoading and pbProgress, so they are
 * distinct views.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundBorderedCardView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.BorderedEditText;
import com.bravirex.sdk_components.widget.appearance.ErrorTextView;
import com.bravirex.sdk_components.widget.appearance.LabelTextView;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;
import com.bravirex.sdk_components.widget.pinch_recycler_view.PinchRecyclerView;

public final class PdfSignatureBinding implements ViewBinding {
  /**
   * getRoot returns this field, and bind stores the same cast root in contentLayout as well.
   */
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnNext;

  @NonNull
  public final MetamapIconButton btnSign;

  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  /**
   * Both containers are plain ConstraintLayouts found by id and are distinct from the root; a view
   * of another type under either id makes the assignment in bind fail.
   */
  @NonNull
  public final ConstraintLayout clMoveToNextContainer;

  @NonNull
  public final ConstraintLayout clSignatureContainer;

  @NonNull
  public final BackgroundBorderedCardView cvPdfContainer;

  @NonNull
  public final BorderedEditText etName;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ProgressBarLayout pbPdfLoading;

  @NonNull
  public final ProgressBarLayout pbProgress;

  @NonNull
  public final PinchRecyclerView rvPdf;

  @NonNull
  public final ErrorTextView tvError;

  @NonNull
  public final BodyTextView tvFooter;

  @NonNull
  public final SubTitleTextView tvMessage;

  @NonNull
  public final LabelTextView tvNameTitle;

  @NonNull
  public final TitleTextView tvOpenPdf;

  @NonNull
  public final BodyTextView tvSignHint;

  @NonNull
  public final TitleTextView tvTitle;

  /**
   * Only bind calls this private constructor, passing views it has already checked for null.
   */
  private PdfSignatureBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton btnNext, @NonNull MetamapIconButton btnSign,
      @NonNull BackgroundConstraintLayout contentLayout,
      @NonNull ConstraintLayout clMoveToNextContainer,
      @NonNull ConstraintLayout clSignatureContainer, @NonNull BackgroundBorderedCardView cvPdfContainer,
      @NonNull BorderedEditText etName, @NonNull FrameLayout flContainer,
      @NonNull ProgressBarLayout pbPdfLoading, @NonNull ProgressBarLayout pbProgress,
      @NonNull PinchRecyclerView rvPdf, @NonNull ErrorTextView tvError,
      @NonNull BodyTextView tvFooter, @NonNull SubTitleTextView tvMessage,
      @NonNull LabelTextView tvNameTitle, @NonNull TitleTextView tvOpenPdf,
      @NonNull BodyTextView tvSignHint, @NonNull TitleTextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnSign = btnSign;
    this.contentLayout = contentLayout;
    this.clMoveToNextContainer = clMoveToNextContainer;
    this.clSignatureContainer = clSignatureContainer;
    this.cvPdfContainer = cvPdfContainer;
    this.etName = etName;
    this.flContainer = flContainer;
    this.pbPdfLoading = pbPdfLoading;
    this.pbProgress = pbProgress;
    this.rvPdf = rvPdf;
    this.tvError = tvError;
    this.tvFooter = tvFooter;
    this.tvMessage = tvMessage;
    this.tvNameTitle = tvNameTitle;
    this.tvOpenPdf = tvOpenPdf;
    this.tvSignHint = tvSignHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfSignatureBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in the order below, so when several views are absent, only the first one in this
    // order appears in the exception.
    missingId: {
      id = ViewIds.btnNext;
      MetamapIconButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ViewIds.btnSign;
      MetamapIconButton btnSign = ViewBindings.findChildViewById(rootView, id);
      if (btnSign == null) {
        break missingId;
      }

      // The cast runs after btnNext and btnSign are found, so a wrong root type throws
      // ClassCastException only if both buttons exist.
      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;

      id = ViewIds.clMoveToNextContainer;
      ConstraintLayout clMoveToNextContainer = ViewBindings.findChildViewById(rootView, id);
      if (clMoveToNextContainer == null) {
        break missingId;
      }

      id = ViewIds.clSignatureContainer;
      ConstraintLayout clSignatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSignatureContainer == null) {
        break missingId;
      }

      id = ViewIds.cvPdfContainer;
      BackgroundBorderedCardView cvPdfContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvPdfContainer == null) {
        break missingId;
      }

      id = ViewIds.etName;
      BorderedEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = ViewIds.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = ViewIds.pbPdfLoading;
      ProgressBarLayout pbPdfLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPdfLoading == null) {
        break missingId;
      }

      id = ViewIds.pbProgress;
      ProgressBarLayout pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = ViewIds.rvPdf;
      PinchRecyclerView rvPdf = ViewBindings.findChildViewById(rootView, id);
      if (rvPdf == null) {
        break missingId;
      }

      id = ViewIds.tvError;
      ErrorTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = ViewIds.tvFooter;
      BodyTextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      id = ViewIds.tvMessage;
      SubTitleTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = ViewIds.tvNameTitle;
      LabelTextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      // The id constant is spelled tvOpenPDF, unlike the field tvOpenPdf it fills, so renaming one
      // does not rename the other.
      id = ViewIds.tvOpenPDF;
      TitleTextView tvOpenPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPdf == null) {
        break missingId;
      }

      id = ViewIds.tvSignHint;
      BodyTextView tvSignHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignHint == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Several neighbours share
      // a type (two MetamapIconButtons, two ConstraintLayouts, two ProgressBarLayouts, two
      // BodyTextViews and two TitleTextViews), so swapping a pair would still compile and bind the
      // wrong views.
      return new PdfSignatureBinding((BackgroundConstraintLayout) rootView, btnNext, btnSign,
          contentLayout, clMoveToNextContainer, clSignatureContainer, cvPdfContainer, etName,
          flContainer, pbPdfLoading, pbProgress, rvPdf, tvError, tvFooter, tvMessage, tvNameTitle,
          tvOpenPdf, tvSignHint, tvTitle);
    }
    // If every other view is present and tvSignHint is missing, for example, id is
    // ViewIds.tvSignHint here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
