/*
 * Wraps an already inflated action card view tree so callers get typed references to its primary
 * button, image, title and subtitle without repeated lookups. The static bind method looks up each
 * required child by its ViewIds constant in a fixed order. Only when every lookup succeeds does it
 * pass them to the private constructor; otherwise it throws. getRoot returns the same root view
 * that bind received, so the binding and its host share one view tree.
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
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView;
import com.bravirex.sdk_components.widget.appearance.TitleTextView;

/**
 * View binding for an action card layout with a primary action.
 *
 * @see ViewBinding
 */
public final class ActionCardBinding implements ViewBinding {
    @NonNull
    private final BackgroundConstraintLayout rootLayout;

    @NonNull
    public final MetamapIconButton btnActionPrimary;

    @NonNull
    public final BackgroundConstraintLayout rootView;

    @NonNull
    public final ImageView ivMain;

    @NonNull
    public final SubTitleTextView subtitle;

    @NonNull
    public final TitleTextView title;

    private ActionCardBinding(@NonNull BackgroundConstraintLayout rootLayout, @NonNull MetamapIconButton primaryAction, @NonNull BackgroundConstraintLayout rootView, @NonNull ImageView image, @NonNull SubTitleTextView subtitle, @NonNull TitleTextView title) {
        this.rootLayout = rootLayout;
        this.btnActionPrimary = primaryAction;
        this.rootView = rootView;
        this.ivMain = image;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link ActionCardBinding} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link ActionCardBinding}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static ActionCardBinding bind(@NonNull View root) {
        int id = ViewIds.btnActionPrimary;
        // Each step stores its ID in id before searching, so when a lookup returns null the shared
        // throw at the end names exactly that view. For example, a missing image leaves id at
        // ViewIds.ivMain, and the title lookup never runs.
        MetamapIconButton primaryAction = ViewBindings.findChildViewById(root, id);
        if (primaryAction != null) {
            // The cast runs only after the button is found. A root of another class therefore
            // fails here with ClassCastException, while a missing button is still reported through
            // the missing-ID message.
            BackgroundConstraintLayout rootView = (BackgroundConstraintLayout) root;
            id = ViewIds.ivMain;
            ImageView image = ViewBindings.findChildViewById(root, id);
            if (image != null) {
                id = ViewIds.tvSubtitle;
                SubTitleTextView subtitle = ViewBindings.findChildViewById(root, id);
                if (subtitle != null) {
                    id = ViewIds.tvTitle;
                    TitleTextView title = ViewBindings.findChildViewById(root, id);
                    if (title != null) {
                        return new ActionCardBinding((BackgroundConstraintLayout) root, primaryAction, rootView, image, subtitle, title);
                    }
                }
            }
        }
        // Reached from any failed check. getResourceName turns the numeric ID left in id into its
        // package-qualified resource name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
