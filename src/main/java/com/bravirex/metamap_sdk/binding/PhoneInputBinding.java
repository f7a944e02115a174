/*
 * Binds the phone number input screen, giving typed access to the phone field, country code,
 * label, error text, progress layout, skip link, title, subtitle, primary button, a separator and
 * a focus-catching view. The static bind method searches the inflated root for twelve children in
 * a fixed order. Each result is checked for null before the next search runs, so the method either
 * returns a complete binding or throws for the first missing view. The root itself fills both
 * rootLayout and rootView, and getRoot returns it.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapConstraintLayout;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.BackgroundlessEditText;
import com.bravirex.sdk_components.widget.appearance.BorderSeparatorView;
import com.bravirex.sdk_components.widget.appearance.ErrorTextView;
import com.bravirex.sdk_components.widget.appearance.LabelTextView;
import com.bravirex.sdk_components.widget.appearance.ProgressBarLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

/**
 * View binding for the phone number input layout.
 *
 * @see ViewBinding
 */
public final class PhoneInputBinding implements ViewBinding {
    @NonNull
    private final BackgroundConstraintLayout rootLayout;

    @NonNull
    public final MetamapIconButton primaryAction;

    @NonNull
    public final BackgroundConstraintLayout rootView;

    @NonNull
    public final MetamapConstraintLayout phoneContainer;

    @NonNull
    public final BackgroundlessEditText phone;

    @NonNull
    public final ProgressBarLayout progress;

    @NonNull
    public final TitleTextView countryCode;

    @NonNull
    public final ErrorTextView error;

    @NonNull
    public final LabelTextView labelPhone;

    @NonNull
    public final SubTitleTextView subtitle;

    @NonNull
    public final TitleTextView title;

    @NonNull
    public final UnderlineTextView skip;

    @NonNull
    public final View focusCatcher;

    @NonNull
    public final BorderSeparatorView separator;

    private PhoneInputBinding(@NonNull BackgroundConstraintLayout rootLayout, @NonNull MetamapIconButton primaryAction, @NonNull BackgroundConstraintLayout rootView, @NonNull MetamapConstraintLayout phoneContainer, @NonNull BackgroundlessEditText phone, @NonNull ProgressBarLayout progress, @NonNull TitleTextView countryCode, @NonNull ErrorTextView error, @NonNull LabelTextView labelPhone, @NonNull SubTitleTextView subtitle, @NonNull TitleTextView title, @NonNull UnderlineTextView skip, @NonNull View focusCatcher, @NonNull BorderSeparatorView separator) {
        this.rootLayout = rootLayout;
        this.primaryAction = primaryAction;
        this.rootView = rootView;
        this.phoneContainer = phoneContainer;
        this.phone = phone;
        this.progress = progress;
        this.countryCode = countryCode;
        this.error = error;
        this.labelPhone = labelPhone;
        this.subtitle = subtitle;
        this.title = title;
        this.skip = skip;
        this.focusCatcher = focusCatcher;
        this.separator = separator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link PhoneInputBinding} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link PhoneInputBinding}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static PhoneInputBinding bind(@NonNull View root) {
        // id is overwritten before every lookup, and the final throw reads it. If tvError is
        // missing, five lookups succeed, id is left at ViewIds.tvError, and the message names that
        // view. Later views such as utvSkip are never searched.
        int id = ViewIds.btnActionPrimary;
        MetamapIconButton primaryAction = ViewBindings.findChildViewById(root, id);
        if (primaryAction != null) {
            // The root is cast only after the button is found. A non-matching root therefore
            // throws ClassCastException, unless the button was already missing, in which case the
            // missing-ID message wins.
            BackgroundConstraintLayout rootView = (BackgroundConstraintLayout) root;
            id = ViewIds.clPhoneNumberDisplayContainer;
            MetamapConstraintLayout phoneContainer = ViewBindings.findChildViewById(root, id);
            if (phoneContainer != null) {
                id = ViewIds.etPhone;
                // The assignment casts the child to BackgroundlessEditText. A view with this ID
                // but another class throws ClassCastException, not the missing-ID exception.
                BackgroundlessEditText phone = ViewBindings.findChildViewById(root, id);
                if (phone != null) {
                    id = ViewIds.pbPrimaryProgress;
                    ProgressBarLayout progress = ViewBindings.findChildViewById(root, id);
                    if (progress != null) {
                        id = ViewIds.tvCountryCode;
                        TitleTextView countryCode = ViewBindings.findChildViewById(root, id);
                        if (countryCode != null) {
                            id = ViewIds.tvError;
                            ErrorTextView error = ViewBindings.findChildViewById(root, id);
                            if (error != null) {
                                id = ViewIds.tvLabelPhone;
                                LabelTextView labelPhone = ViewBindings.findChildViewById(root, id);
                                if (labelPhone != null) {
                                    id = ViewIds.tvSubtitle;
                                    SubTitleTextView subtitle = ViewBindings.findChildViewById(root, id);
                                    if (subtitle != null) {
                                        id = ViewIds.tvTitle;
                                        TitleTextView title = ViewBindings.findChildViewById(root, id);
                                        if (title != null) {
                                            id = ViewIds.utvSkip;
                                            UnderlineTextView skip = ViewBindings.findChildViewById(root, id);
                                            if (skip != null) {
                                                id = ViewIds.vFocusCatcher;
                                                View focusCatcher = ViewBindings.findChildViewById(root, id);
                                                if (focusCatcher != null) {
                                                    id = ViewIds.viewSeparator;
                                                    BorderSeparatorView separator = ViewBindings.findChildViewById(root, id);
                                                    if (separator != null) {
                                                        // Arguments are positional and several share a type:
                                                        // title and countryCode, or rootLayout and rootView.
                                                        // Reordering them would bind views to the wrong
                                                        // fields without a compile error.
                                                        return new PhoneInputBinding((BackgroundConstraintLayout) root, primaryAction, rootView, phoneContainer, phone, progress, countryCode, error, labelPhone, subtitle, title, skip, focusCatcher, separator);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Single exit for every failed check; getResourceName turns the ID that failed into a
        // readable resource name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
