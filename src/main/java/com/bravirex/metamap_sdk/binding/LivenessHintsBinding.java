/*
 * Binds the liveness hints layout, giving callers typed references to its button, image, title,
 * numbers text, start-record text and three hint items. The static bind method is the only way to
 * build an instance. It searches the inflated root for eight children in a fixed order and stops
 * at the first one it cannot find, turning that ID into a NullPointerException message. When all
 * are found, it hands them with the root to the private constructor, and getRoot returns that
 * root.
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
import com.bravirex.sdk_components.widget.appearance.TitleTextView;
import com.bravirex.sdk_components.widget.liveness.LivenessHintItem;

/**
 * View binding for the liveness hints layout.
 *
 * @see ViewBinding
 */
public final class LivenessHintsBinding implements ViewBinding {
    @NonNull
    private final BackgroundConstraintLayout rootLayout;

    @NonNull
    public final MetamapIconButton primaryAction;

    @NonNull
    public final BackgroundConstraintLayout rootView;

    @NonNull
    public final LivenessHintItem confirmRecordHint;

    @NonNull
    public final ImageView image;

    @NonNull
    public final LivenessHintItem recordHint;

    @NonNull
    public final LivenessHintItem recordStopHint;

    @NonNull
    public final TitleTextView numbers;

    @NonNull
    public final BodyTextView startRecordHint;

    @NonNull
    public final TitleTextView title;

    private LivenessHintsBinding(@NonNull BackgroundConstraintLayout rootLayout, @NonNull MetamapIconButton primaryAction, @NonNull BackgroundConstraintLayout rootView, @NonNull LivenessHintItem confirmRecordHint, @NonNull ImageView image, @NonNull LivenessHintItem recordHint, @NonNull LivenessHintItem recordStopHint, @NonNull TitleTextView numbers, @NonNull BodyTextView startRecordHint, @NonNull TitleTextView title) {
        this.rootLayout = rootLayout;
        this.primaryAction = primaryAction;
        this.rootView = rootView;
        this.confirmRecordHint = confirmRecordHint;
        this.image = image;
        this.recordHint = recordHint;
        this.recordStopHint = recordStopHint;
        this.numbers = numbers;
        this.startRecordHint = startRecordHint;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link LivenessHintsBinding} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link LivenessHintsBinding}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static LivenessHintsBinding bind(@NonNull View root) {
        int id = ViewIds.btnActionPrimary;
        // Lookups run in the order button, confirm hint, image, record hint, stop hint, numbers,
        // start hint, title, and id is overwritten before each one. If both the image and the
        // title are missing, only ViewIds.ivLivenessHint is reported, because the chain stops
        // there.
        MetamapIconButton primaryAction = ViewBindings.findChildViewById(root, id);
        if (primaryAction != null) {
            // Cast after the first successful lookup. A root that is not a
            // BackgroundConstraintLayout throws ClassCastException, unless the button was already
            // missing.
            BackgroundConstraintLayout rootView = (BackgroundConstraintLayout) root;
            id = ViewIds.confirmRecordHint;
            LivenessHintItem confirmRecordHint = ViewBindings.findChildViewById(root, id);
            if (confirmRecordHint != null) {
                id = ViewIds.ivLivenessHint;
                ImageView image = ViewBindings.findChildViewById(root, id);
                if (image != null) {
                    id = ViewIds.recordHint;
                    LivenessHintItem recordHint = ViewBindings.findChildViewById(root, id);
                    if (recordHint != null) {
                        id = ViewIds.recordStopHint;
                        LivenessHintItem recordStopHint = ViewBindings.findChildViewById(root, id);
                        if (recordStopHint != null) {
                            id = ViewIds.tvLivenessNumbers;
                            // The assignment casts the found view to TitleTextView. A view that
                            // has this ID but another class throws ClassCastException instead of
                            // reaching the missing-ID message.
                            TitleTextView numbers = ViewBindings.findChildViewById(root, id);
                            if (numbers != null) {
                                id = ViewIds.tvStartRecordHint;
                                BodyTextView startRecordHint = ViewBindings.findChildViewById(root, id);
                                if (startRecordHint != null) {
                                    id = ViewIds.tvTitle;
                                    TitleTextView title = ViewBindings.findChildViewById(root, id);
                                    if (title != null) {
                                        return new LivenessHintsBinding((BackgroundConstraintLayout) root, primaryAction, rootView, confirmRecordHint, image, recordHint, recordStopHint, numbers, startRecordHint, title);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. id still holds the ID that failed, and its
        // resource name becomes part of the exception text.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
