/*
 * Binds the views of the required-documents list item layout. inflate builds the layout and passes
 * its root to bind. bind looks up four child views by id and returns a binding that holds them, or
 * throws an exception naming the first id it cannot find. The root view is cast to
 * ConstraintLayout and kept twice: as the value of getRoot and as the public root field.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.LayoutIds;
import com.bravirex.metamap_sdk.ViewIds;

public final class RequiredDocumentsItemBinding implements ViewBinding {
  /**
   * Holds the same view object as root, because bind passes the one cast view to both constructor
   * parameters.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout root;

  public final ImageView ivDocument;

  public final TextView tvDocIndex;

  public final TextView tvDocumentType;

  public final TextView tvOrDoc;

  private RequiredDocumentsItemBinding(ConstraintLayout rootView,
      ConstraintLayout root, ImageView ivDocument,
      TextView tvDocIndex, TextView tvDocumentType, TextView tvOrDoc) {
    this.rootView = rootView;
    this.root = root;
    this.ivDocument = ivDocument;
    this.tvDocIndex = tvDocIndex;
    this.tvDocumentType = tvDocumentType;
    this.tvOrDoc = tvOrDoc;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RequiredDocumentsItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the item's own root rather than the parent. The
    // root is then added by hand only when asked, so parent must be non-null in that case.
    View root = inflater.inflate(LayoutIds.metamap_item_required_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RequiredDocumentsItemBinding bind(View rootView) {
    // Throws ClassCastException if the layout's top view is not a ConstraintLayout.
    ConstraintLayout root = (ConstraintLayout) rootView;

    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the view that was missing.
    // Reaching the return means all four views were found.
    missingId: {
      id = ViewIds.ivDocument;
      ImageView ivDocument = ViewBindings.findChildViewById(rootView, id);
      if (ivDocument == null) {
        break missingId;
      }

      id = ViewIds.tvDocIndex;
      TextView tvDocIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvDocIndex == null) {
        break missingId;
      }

      id = ViewIds.tvDocumentType;
      TextView tvDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentType == null) {
        break missingId;
      }

      id = ViewIds.tvOrDoc;
      TextView tvOrDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvOrDoc == null) {
        break missingId;
      }

      return new RequiredDocumentsItemBinding((ConstraintLayout) rootView, root, ivDocument,
          tvDocIndex, tvDocumentType, tvOrDoc);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
