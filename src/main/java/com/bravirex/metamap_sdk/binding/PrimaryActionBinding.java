/*
 * Binds a card layout with a primary button, image, title, subtitle and an underlined skip link.
 * The static bind method looks up these five children in a fixed order, throws on the first one
 * that is missing, and otherwise passes them with the root to the private constructor. The root
 * serves both as the private layout that getRoot returns and as the public rootView.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;
import com.bravirex.sdk_components.widget.appearance.BackgroundConstraintLayout;
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

/**
 * View binding for an action card layout with a primary action and a skip link.
 *
 * @see ViewBinding
 */
public final class PrimaryActionBinding implements ViewBinding {
    @NonNull
    private final BackgroundConstraintLayout rootLayout;

    @NonNull
    public final MetamapIconButton primaryAction;

    @NonNull
    public final BackgroundConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final SubTitleTextView subtitle;

    @NonNull
    public final TitleTextView title;

    @NonNull
    public final UnderlineTextView utvSkip;

    private PrimaryActionBinding(@NonNull BackgroundConstraintLayout rootLayout, @NonNull MetamapIconButton primaryAction, @NonNull BackgroundConstraintLayout rootView, @NonNull ImageView image, @NonNull SubTitleTextView subtitle, @NonNull TitleTextView title, @NonNull UnderlineTextView skip) {
        this.rootLayout = rootLayout;
        this.primaryAction = primaryAction;
        this.rootView = rootView;
        this.image = image;
        this.subtitle = subtitle;
        this.title = title;
        this.utvSkip = skip;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link PrimaryActionBinding} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link PrimaryActionBinding}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static PrimaryActionBinding bind(@NonNull View root) {
        // The button is found through ViewIds.btnPrimaryAction, while ActionCardBinding uses
        // ViewIds.btnActionPrimary. A layout bound here must carry this exact ID, or bind throws
        // at once.
        int id = ViewIds.btnPrimaryAction;
        MetamapIconButton primaryAction = ViewBindings.findChildViewById(root, id);
        if (primaryAction != null) {
            // Cast after the button lookup succeeds. A root that is not a
            // BackgroundConstraintLayout throws ClassCastException here; if the button is missing,
            // the missing-ID exception is thrown instead.
            BackgroundConstraintLayout rootView = (BackgroundConstraintLayout) root;
            id = ViewIds.ivMain;
            // Each assignment casts the found view to its declared type. A view with the right ID
            // but an incompatible class raises ClassCastException.
            ImageView image = ViewBindings.findChildViewById(root, id);
            if (image != null) {
                id = ViewIds.tvSubtitle;
                SubTitleTextView subtitle = ViewBindings.findChildViewById(root, id);
                if (subtitle != null) {
                    id = ViewIds.tvTitle;
                    TitleTextView title = ViewBindings.findChildViewById(root, id);
                    if (title != null) {
                        id = ViewIds.utvSkip;
                        UnderlineTextView skip = ViewBindings.findChildViewById(root, id);
                        if (skip != null) {
                            // Reached only after all five lookups return non-null. root is passed
                            // twice, filling both rootLayout and rootView.
                            return new PrimaryActionBinding((BackgroundConstraintLayout) root, primaryAction, rootView, image, subtitle, title, skip);
                        }
                    }
                }
            }
        }
        // id holds the last ID searched. A missing skip link, for example, leaves ViewIds.utvSkip
        // here after four successful lookups.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
