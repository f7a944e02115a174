/*
 * Wraps a single-view layout whose root is the ImageView itself. inflate builds
 * LayoutIds.metamap_item_pdf_document without attaching it, optionally adds it to parent, and bind
 * stores that one view as both root and image.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravirex.metamap_sdk.LayoutIds;

public final class PdfDocumentItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView image;

  private PdfDocumentItemBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfDocumentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.metamap_item_pdf_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfDocumentItemBinding bind(@NonNull View rootView) {
    // There are no child lookups, so there is no missing-view path. The only checks are this null
    // test and the cast below, which throws ClassCastException for a root that is not an
    // ImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView image = (ImageView) rootView;

    return new PdfDocumentItemBinding((ImageView) rootView, image);
  }
}
