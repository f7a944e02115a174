/*
 * Gives typed access to a layout with an icon button, a CPF entry field, an image, a description,
 * a title and a country subtitle, exposing the root as container. bind checks the children one at
 * a time in a fixed order and builds the instance through the private constructor only when all
 * six are present. The first missing child ends the search with a NullPointerException naming its
 * ID. Field names differ from IDs: actionButton is found under ViewIds.btnSkipSubmit and imageView
 * under ViewIds.ivCard.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.feature.document.fragment.CpfEditText;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

public final class CpfInputBinding implements ViewBinding {
  /**
   * Holds the same view as container.
   */
  @NonNull
  private final BackgroundConstraintLayout root;

  @NonNull
  public final MetamapIconButton actionButton;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final CpfEditText cpfInput;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final BodyTextView description;

  @NonNull
  public final TitleTextView title;

  @NonNull
  public final SubTitleTextView countrySubtitle;

  private CpfInputBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton actionButton, @NonNull BackgroundConstraintLayout container,
      @NonNull CpfEditText cpfInput, @NonNull ImageView imageView, @NonNull BodyTextView description,
      @NonNull TitleTextView title, @NonNull SubTitleTextView countrySubtitle) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.container = container;
    this.cpfInput = cpfInput;
    this.imageView = imageView;
    this.description = description;
    this.title = title;
    this.countrySubtitle = countrySubtitle;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CpfInputBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // The button is looked up before the root cast below, so a missing button is reported by its
      // ID even when the root is some other type.
      id = ViewIds.btnSkipSubmit;
      MetamapIconButton actionButton = ViewBindings.findChildViewById(view, id);
      if (actionButton == null) {
        break missingId;
      }

      // Runs only after the button is found; a root of the wrong type fails here with
      // ClassCastException rather than the missing-ID message.
      BackgroundConstraintLayout container = (BackgroundConstraintLayout) view;

      id = ViewIds.etCpf;
      CpfEditText cpfInput = ViewBindings.findChildViewById(view, id);
      if (cpfInput == null) {
        break missingId;
      }

      id = ViewIds.ivCard;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.tvDescription;
      BodyTextView description = ViewBindings.findChildViewById(view, id);
      if (description == null) {
        break missingId;
      }

      // The search covers only this view's subtree, so sharing ViewIds.tvTitle with other layouts
      // does not mix up their views.
      id = ViewIds.tvTitle;
      TitleTextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.tvTitleCountry;
      SubTitleTextView countrySubtitle = ViewBindings.findChildViewById(view, id);
      if (countrySubtitle == null) {
        break missingId;
      }

      return new CpfInputBinding((BackgroundConstraintLayout) view, actionButton, container,
          cpfInput, imageView, description, title, countrySubtitle);
    }
    // id holds the last ID assigned before the break. For example, a missing country subtitle
    // leaves ViewIds.tvTitleCountry, and the message names that entry.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
