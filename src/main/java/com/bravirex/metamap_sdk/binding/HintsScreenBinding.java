/*
 * Connects a hints screen layout to typed fields: four hint text views, a hint title, a title and
 * subtitle, a main image, a validity warning row with its symbol and text, and two buttons. bind
 * resolves thirteen child views by id, casts each to its widget type, and passes them with the
 * root to the private constructor; the root also fills container. A missing child stops the
 * lookups at once and the exception names that id, so no binding is ever built with a null field.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BodyTextView;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;
import com.bravirex.sdk_components.widget.appearance.WarningImageView;
import com.bravirex.sdk_components.widget.appearance.WarningLinearLayout;

public final class HintsScreenBinding implements ViewBinding {
  @NonNull
  private final BackgroundConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final MetamapIconButton btnActionSecondary;

  @NonNull
  public final BackgroundConstraintLayout container;

  @NonNull
  public final BodyTextView firstHint;

  @NonNull
  public final BodyTextView fourthHint;

  @NonNull
  public final BodyTextView hintTitle;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final BodyTextView secondHint;

  @NonNull
  public final SubTitleTextView subtitle;

  @NonNull
  public final BodyTextView thirdHint;

  @NonNull
  public final TitleTextView title;

  @NonNull
  public final WarningImageView validityHintSymbol;

  @NonNull
  public final BodyTextView validityHint;

  @NonNull
  public final WarningLinearLayout validityHintLayout;

  /**
   * Six parameters are BodyTextView, so the positional call in bind still compiles if two of them
   * trade places, but the fields would then point at the wrong views. Check this order first when
   * adding or moving a view.
   */
  private HintsScreenBinding(@NonNull BackgroundConstraintLayout rootView,
      @NonNull MetamapIconButton primaryButton, @NonNull MetamapIconButton secondaryButton,
      @NonNull BackgroundConstraintLayout container, @NonNull BodyTextView firstHint,
      @NonNull BodyTextView fourthHint, @NonNull BodyTextView hintTitle, @NonNull ImageView mainImage,
      @NonNull BodyTextView secondHint, @NonNull SubTitleTextView subtitle,
      @NonNull BodyTextView thirdHint, @NonNull TitleTextView title,
      @NonNull WarningImageView validityHintSymbol, @NonNull BodyTextView validityHint,
      @NonNull WarningLinearLayout validityHintLayout) {
    // The assignments run in a different order from the parameter list. This is harmless because
    // each field is set exactly once from its own parameter.
    this.rootView = rootView;
    this.btnActionPrimary = primaryButton;
    this.btnActionSecondary = secondaryButton;
    this.container = container;
    this.ivMain = mainImage;
    this.validityHintSymbol = validityHintSymbol;
    this.validityHintLayout = validityHintLayout;
    this.firstHint = firstHint;
    this.fourthHint = fourthHint;
    this.hintTitle = hintTitle;
    this.secondHint = secondHint;
    this.subtitle = subtitle;
    this.thirdHint = thirdHint;
    this.title = title;
    this.validityHint = validityHint;
  }

  @Override
  @NonNull
  public BackgroundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HintsScreenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups follow the order of the statements below, not the constructor order. For example,
    // with both buttons present and ivMain absent, id still holds ViewIds.ivMain when the break
    // lands after the block, and the message names that resource.
    missingId: {
      id = ViewIds.btnActionPrimary;
      MetamapIconButton primaryButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.btnActionSecondary;
      MetamapIconButton secondaryButton = (MetamapIconButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // container needs no lookup because it is the root. The cast throws ClassCastException if
      // bind is given a root of another class.
      BackgroundConstraintLayout container = (BackgroundConstraintLayout) rootView;

      id = ViewIds.ivMain;
      ImageView mainImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = ViewIds.ivValidityHintSymbol;
      WarningImageView validityHintSymbol = (WarningImageView) ViewBindings.findChildViewById(rootView, id);
      if (validityHintSymbol == null) {
        break missingId;
      }

      // The row and the symbol are looked up separately, each starting from the root, so either
      // may sit at any depth below the root; both are required.
      id = ViewIds.llValidityHint;
      WarningLinearLayout validityHintLayout = (WarningLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (validityHintLayout == null) {
        break missingId;
      }

      id = ViewIds.tvFirstHint;
      BodyTextView firstHint = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstHint == null) {
        break missingId;
      }

      id = ViewIds.tvFourthHint;
      BodyTextView fourthHint = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthHint == null) {
        break missingId;
      }

      id = ViewIds.tvHintTitle;
      BodyTextView hintTitle = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (hintTitle == null) {
        break missingId;
      }

      id = ViewIds.tvSecondHint;
      BodyTextView secondHint = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondHint == null) {
        break missingId;
      }

      id = ViewIds.tvSubtitle;
      SubTitleTextView subtitle = (SubTitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.tvThirdHint;
      BodyTextView thirdHint = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdHint == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TitleTextView title = (TitleTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.tvValidityHint;
      BodyTextView validityHint = (BodyTextView) ViewBindings.findChildViewById(rootView, id);
      if (validityHint == null) {
        break missingId;
      }

      // The argument order here must match the constructor's parameter list exactly. In that list
      // mainImage sits between hintTitle and secondHint, not where it was looked up.
      return new HintsScreenBinding((BackgroundConstraintLayout) rootView, primaryButton,
          secondaryButton, container, firstHint, fourthHint, hintTitle, mainImage, secondHint,
          subtitle, thirdHint, title, validityHintSymbol, validityHint, validityHintLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
