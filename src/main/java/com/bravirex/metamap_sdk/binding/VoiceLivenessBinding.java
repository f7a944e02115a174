/*
 * Binds the voice liveness layout, giving typed access to a camera preview, a record button, an
 * overlay, an action image, and title and digits texts. The static bind method casts the root
 * first, then finds six children by ID in a fixed order. It throws a NullPointerException naming
 * the first missing ID, or otherwise builds the binding through the private constructor. The root
 * fills both rootLayout, which getRoot returns, and the public rootView.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.liveness.RecordButton;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

/**
 * View binding for the voice liveness layout.
 *
 * @see ViewBinding
 */
public final class VoiceLivenessBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivActionPrimary;

    @NonNull
    public final PreviewView pvPreviewView;

    @NonNull
    public final RecordButton recordButton;

    @NonNull
    public final TextView digits;

    @NonNull
    public final TextView title;

    @NonNull
    public final VideoOverlay overlay;

    private VoiceLivenessBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout rootView, @NonNull ImageView actionImage, @NonNull PreviewView preview, @NonNull RecordButton recordButton, @NonNull TextView digits, @NonNull TextView title, @NonNull VideoOverlay overlay) {
        this.rootLayout = rootLayout;
        this.rootView = rootView;
        this.ivActionPrimary = actionImage;
        this.pvPreviewView = preview;
        this.recordButton = recordButton;
        this.digits = digits;
        this.title = title;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link VoiceLivenessBinding} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link VoiceLivenessBinding}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static VoiceLivenessBinding bind(@NonNull View root) {
        // The cast runs before any child lookup, so a root of another class fails with
        // ClassCastException regardless of which children exist.
        ConstraintLayout rootView = (ConstraintLayout) root;
        int id = ViewIds.ivActionPrimary;
        // id is set before each search, so the shared throw names whichever lookup returned null.
        // A missing record button, for example, leaves ViewIds.recordButton in id after two
        // successful lookups.
        ImageView actionImage = ViewBindings.findChildViewById(root, id);
        if (actionImage != null) {
            id = ViewIds.pvPreviewView;
            // The assignment casts the found child to PreviewView. A view with this ID but another
            // class throws ClassCastException rather than the missing-ID message.
            PreviewView preview = ViewBindings.findChildViewById(root, id);
            if (preview != null) {
                id = ViewIds.recordButton;
                RecordButton recordButton = ViewBindings.findChildViewById(root, id);
                if (recordButton != null) {
                    id = ViewIds.tvDigits;
                    TextView digits = ViewBindings.findChildViewById(root, id);
                    if (digits != null) {
                        id = ViewIds.tvTitle;
                        TextView title = ViewBindings.findChildViewById(root, id);
                        if (title != null) {
                            id = ViewIds.voVoiceLiveNessUpload;
                            VideoOverlay overlay = ViewBindings.findChildViewById(root, id);
                            if (overlay != null) {
                                // digits and title are both TextView, so only their argument
                                // positions keep them from being swapped.
                                return new VoiceLivenessBinding((ConstraintLayout) root, rootView, actionImage, preview, recordButton, digits, title, overlay);
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check; getResourceName converts the ID still held in id into the
        // resource name used in the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
