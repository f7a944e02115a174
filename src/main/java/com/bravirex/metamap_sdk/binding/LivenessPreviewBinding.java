/*
 * Binds the liveness preview layout: a texture view and an overlay for the video, a title, an
 * upload button and a retry call-to-action text. The static bind method casts the root first, then
 * finds the five children by ID in a fixed order. If any child is missing, it throws a
 * NullPointerException that names the first missing ID; otherwise it builds the binding through
 * the private constructor. getRoot returns the root given to bind.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.liveness.VideoOverlay;

/**
 * View binding for the liveness preview layout.
 *
 * @see ViewBinding
 */
public final class LivenessPreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialTextView retryCta;

    @NonNull
    public final MetamapIconButton upload;

    @NonNull
    public final TextureView texture;

    @NonNull
    public final TextView title;

    @NonNull
    public final VideoOverlay overlay;

    private LivenessPreviewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout rootView, @NonNull MaterialTextView retryCta, @NonNull MetamapIconButton upload, @NonNull TextureView texture, @NonNull TextView title, @NonNull VideoOverlay overlay) {
        this.rootLayout = rootLayout;
        this.rootView = rootView;
        this.retryCta = retryCta;
        this.upload = upload;
        this.texture = texture;
        this.title = title;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link LivenessPreviewBinding} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link LivenessPreviewBinding}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static LivenessPreviewBinding bind(@NonNull View root) {
        // Unlike ActionCardBinding, this binding casts the root before any lookup. A root of the
        // wrong class throws ClassCastException even when children are also missing.
        ConstraintLayout rootView = (ConstraintLayout) root;
        int id = ViewIds.ivRetryCTA;
        // findChildViewById returns the child with this ID or null, and the assignment casts it to
        // the declared type. A view with the right ID but an incompatible class fails with
        // ClassCastException rather than the missing-ID message.
        MaterialTextView retryCta = ViewBindings.findChildViewById(root, id);
        if (retryCta != null) {
            id = ViewIds.ivUpload;
            MetamapIconButton upload = ViewBindings.findChildViewById(root, id);
            if (upload != null) {
                id = ViewIds.tvTextureView;
                TextureView texture = ViewBindings.findChildViewById(root, id);
                if (texture != null) {
                    id = ViewIds.tvTitle;
                    TextView title = ViewBindings.findChildViewById(root, id);
                    if (title != null) {
                        id = ViewIds.voLivenessPreview;
                        VideoOverlay overlay = ViewBindings.findChildViewById(root, id);
                        if (overlay != null) {
                            // Argument order must match the constructor parameters, since several
                            // of them share a type.
                            return new LivenessPreviewBinding((ConstraintLayout) root, rootView, retryCta, upload, texture, title, overlay);
                        }
                    }
                }
            }
        }
        // id holds whichever ID failed last. For example, a missing upload button leaves
        // ViewIds.ivUpload here, and the texture, title and overlay are never searched.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
