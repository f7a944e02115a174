/*
 * Binds the document-upload screen's root and fifteen descendant views into typed final fields,
 * and bind is the only way to create it. bind checks fourteen ids one after another, and the first
 * one that is absent aborts with an exception naming its resource. The root is cast to
 * BackgroundConstraintLayout and is used both as getRoot's result and as contentLayout. When every
 * lookup succeeds, all the views go to the private constructor in the same order as its
 * parameters.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TintedImageView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class DocumentUploadBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final MetamapIconButton btnActionSecondary;

  @NonNull
  public final BackgroundConstraintLayout contentLayout;

  @NonNull
  public final TintedImageView ivDocumentImage;

  /**
   * The three two-sided image fields come from three different ids, and bind requires all of them
   * even if only one image is in use.
   */
  @NonNull
  public final TintedImageView ivTwoSidedDocumentEndImage;

  @NonNull
  public final TintedImageView ivTwoSidedDocumentMiddleImage;

  @NonNull
  public final TintedImageView ivTwoSidedDocumentStartImage;

  @NonNull
  public final ProgressBar photoProgressBar;

  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final SubTitleTextView descriptionText;

  @NonNull
  public final BodyTextView docSideText;

  @NonNull
  public final SubTitleTextView countryHintText;

  @NonNull
  public final TitleTextView documentHintTitle;

  @NonNull
  public final UnderlineTextView utvOmit;

  @NonNull
  public final UnderlineTextView utvSkip;

  /**
   * Parameters are renamed to fields: primaryButton becomes btnActionPrimary, documentImage
   * becomes ivDocumentImage, omitText becomes utvOmit and skipText becomes utvSkip. Only bind
   * calls this, after every lookup has succeeded.
   */
  private DocumentUploadBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton primaryButton, @NonNull MetamapIconButton secondaryButton,
      @NonNull BackgroundConstraintLayout contentLayout, @NonNull TintedImageView documentImage,
      @NonNull TintedImageView twoSidedEndImage, @NonNull TintedImageView twoSidedMiddleImage,
      @NonNull TintedImageView twoSidedStartImage, @NonNull ProgressBar photoProgressBar,
      @NonNull ProgressBar uploadProgressBar, @NonNull SubTitleTextView descriptionText,
      @NonNull BodyTextView docSideText, @NonNull SubTitleTextView countryHintText,
      @NonNull TitleTextView documentHintTitle, @NonNull UnderlineTextView omitText,
      @NonNull UnderlineTextView skipText) {
    this.rootView = rootView;
    this.btnActionPrimary = primaryButton;
    this.btnActionSecondary = secondaryButton;
    this.contentLayout = contentLayout;
    this.ivDocumentImage = documentImage;
    this.ivTwoSidedDocumentEndImage = twoSidedEndImage;
    this.ivTwoSidedDocumentMiddleImage = twoSidedMiddleImage;
    this.ivTwoSidedDocumentStartImage = twoSidedStartImage;
    this.photoProgressBar = photoProgressBar;
    this.uploadProgressBar = uploadProgressBar;
    this.descriptionText = descriptionText;
    this.docSideText = docSideText;
    this.countryHintText = countryHintText;
    this.documentHintTitle = documentHintTitle;
    this.utvOmit = omitText;
    this.utvSkip = skipText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentUploadBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to report its id.
    int id;
    // Fourteen lookups share the one throw below. Because id is reassigned before each lookup, a
    // break always reports the current one.
    missingId: {
      id = R.id.btnActionPrimary;
      // The result is cast to MetamapIconButton on assignment. A view with this id but another
      // class raises ClassCastException rather than the missing-view error.
      MetamapIconButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.btnActionSecondary;
      MetamapIconButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // This cast runs only after both buttons are found. A root of another class therefore fails
      // here with ClassCastException, before any image lookup.
      BackgroundConstraintLayout contentLayout = (BackgroundConstraintLayout) rootView;

      id = R.id.ivDocumentImage;
      TintedImageView documentImage = ViewBindings.findChildViewById(rootView, id);
      if (documentImage == null) {
        break missingId;
      }

      id = R.id.ivTwoSidedDocumentEndImage;
      TintedImageView twoSidedEndImage = ViewBindings.findChildViewById(rootView, id);
      if (twoSidedEndImage == null) {
        break missingId;
      }

      id = R.id.ivTwoSidedDocumentMiddleImage;
      TintedImageView twoSidedMiddleImage = ViewBindings.findChildViewById(rootView, id);
      if (twoSidedMiddleImage == null) {
        break missingId;
      }

      id = R.id.ivTwoSidedDocumentStartImage;
      TintedImageView twoSidedStartImage = ViewBindings.findChildViewById(rootView, id);
      if (twoSidedStartImage == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported. If both progress bars are missing,
      // only pbProgressPhoto appears in the message.
      id = R.id.pbProgressPhoto;
      ProgressBar photoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (photoProgressBar == null) {
        break missingId;
      }

      id = R.id.pbProgressUpload;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      id = R.id.tvDescDocumentHint;
      SubTitleTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tvDocSide;
      BodyTextView docSideText = ViewBindings.findChildViewById(rootView, id);
      if (docSideText == null) {
        break missingId;
      }

      id = R.id.tvTitleCountryDocumentHint;
      SubTitleTextView countryHintText = ViewBindings.findChildViewById(rootView, id);
      if (countryHintText == null) {
        break missingId;
      }

      id = R.id.tvTitleDocumentHint;
      TitleTextView documentHintTitle = ViewBindings.findChildViewById(rootView, id);
      if (documentHintTitle == null) {
        break missingId;
      }

      id = R.id.utvOmit;
      UnderlineTextView omitText = ViewBindings.findChildViewById(rootView, id);
      if (omitText == null) {
        break missingId;
      }

      id = R.id.utvSkip;
      UnderlineTextView skipText = ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      return new DocumentUploadBinding((BackgroundConstraintLayout) rootView, primaryButton,
          secondaryButton, contentLayout, documentImage, twoSidedEndImage, twoSidedMiddleImage,
          twoSidedStartImage, photoProgressBar, uploadProgressBar, descriptionText, docSideText,
          countryHintText, documentHintTitle, omitText, skipText);
    }
    // For example, if every view except utvSkip is present, id is R.id.utvSkip at the break, and
    // the message ends with that resource name in package:id/utvSkip form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
