/*
 * Wraps the signature screen's views in typed final fields, and bind is the only way to build one.
 * bind checks eight ids one by one and throws with the resource name of the first that is absent.
 * The root is cast to BackgroundConstraintLayout only when the binding is constructed, after every
 * child has been found. Unlike the other screens, no field besides the private root refers to the
 * root itself.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundBorderedCardView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;
import com.bravirex.sdk_components.widget.signaturecanvas.NotepadView;

public final class SignatureBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot; no public field aliases it.
   */
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton signButton;

  /**
   * Its class is a plain TextView, bound from R.id.clearSignatureBTN.
   */
  @NonNull
  public final TextView clearSignatureButton;

  @NonNull
  public final BackgroundBorderedCardView cardView;

  /**
   * Taken from R.id.progress as a ProgressBarLayout.
   */
  @NonNull
  public final ProgressBarLayout progressLayout;

  @NonNull
  public final ImageView signRationaleImage;

  @NonNull
  public final NotepadView signatureView;

  @NonNull
  public final SubTitleTextView messageText;

  @NonNull
  public final TitleTextView titleText;

  /**
   * Parameter and field names match one to one, so the argument order in bind must follow this
   * signature exactly.
   */
  private SignatureBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton signButton, @NonNull TextView clearSignatureButton,
      @NonNull BackgroundBorderedCardView cardView, @NonNull ProgressBarLayout progressLayout,
      @NonNull ImageView signRationaleImage, @NonNull NotepadView signatureView,
      @NonNull SubTitleTextView messageText, @NonNull TitleTextView titleText) {
    this.rootView = rootView;
    this.signButton = signButton;
    this.clearSignatureButton = clearSignatureButton;
    this.cardView = cardView;
    this.progressLayout = progressLayout;
    this.signRationaleImage = signRationaleImage;
    this.signatureView = signatureView;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignatureBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to report its id.
    int id;
    // Because id is assigned just before each lookup, a break from any of the eight checks reports
    // the right view to the throw below.
    missingId: {
      id = R.id.btnSign;
      // On assignment, the result is cast to MetamapIconButton. A view with this id but another
      // class throws ClassCastException rather than the missing-view error.
      MetamapIconButton signButton = ViewBindings.findChildViewById(rootView, id);
      if (signButton == null) {
        break missingId;
      }

      id = R.id.clearSignatureBTN;
      TextView clearSignatureButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSignatureButton == null) {
        break missingId;
      }

      id = R.id.cvPdfContainer;
      BackgroundBorderedCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBarLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.signRationaleIV;
      ImageView signRationaleImage = ViewBindings.findChildViewById(rootView, id);
      if (signRationaleImage == null) {
        break missingId;
      }

      // The signature area is a NotepadView; a different class under R.id.signatureViewNV fails at
      // this assignment.
      id = R.id.signatureViewNV;
      NotepadView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      SubTitleTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TitleTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast happens only here. A root that is not a BackgroundConstraintLayout is
      // therefore caught after all eight lookups, as ClassCastException instead of a missing-view
      // error.
      return new SignatureBinding((BackgroundConstraintLayout) rootView, signButton,
          clearSignatureButton, cardView, progressLayout, signRationaleImage, signatureView,
          messageText, titleText);
    }
    // For example, if only signRationaleIV is absent, id stays R.id.signRationaleIV, and the
    // message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
