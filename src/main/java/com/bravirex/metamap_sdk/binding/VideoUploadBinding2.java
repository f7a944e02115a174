/*
 * Binds the video upload layout, giving typed access to a texture view, an overlay, cancel, retry
 * and upload controls, and title, message and upload-button texts. The static bind method casts
 * the root, then searches for eight children in a fixed order. It throws a NullPointerException
 * naming the first ID it cannot find, and otherwise builds the binding through the private
 * constructor. getRoot returns the same root passed to bind.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.widget.MetamapIconButton;

/**
 * View binding for the video upload layout.
 *
 * @see ViewBinding
 */
public final class VideoUploadBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView cancel;

    @NonNull
    public final MetamapIconButton retry;

    @NonNull
    public final MetamapIconButton upload;

    @NonNull
    public final View overlay;

    @NonNull
    public final TextureView textureView;

    @NonNull
    public final TextView message;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView uploadMessage;

    private VideoUploadBinding2(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout rootView, @NonNull ImageView cancel, @NonNull MetamapIconButton retry, @NonNull MetamapIconButton upload, @NonNull View overlay, @NonNull TextureView texture, @NonNull TextView message, @NonNull TextView title, @NonNull TextView uploadMessage) {
        this.rootLayout = rootLayout;
        this.rootView = rootView;
        this.cancel = cancel;
        this.retry = retry;
        this.upload = upload;
        this.overlay = overlay;
        this.textureView = texture;
        this.message = message;
        this.title = title;
        this.uploadMessage = uploadMessage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Create an instance of class {@link VideoUploadBinding2} from the inflated view.
     *
     * @param root the root view, already inflated
     * @return a created instance of binding class {@link VideoUploadBinding2}
     * @throws NullPointerException if any of views id not found
     */
    @NonNull
    public static VideoUploadBinding2 bind(@NonNull View root) {
        // The cast comes before any lookup. A root that is not a ConstraintLayout throws
        // ClassCastException even if children are also missing.
        ConstraintLayout rootView = (ConstraintLayout) root;
        // id is reassigned before each search so the shared throw can name the failing view. If
        // the overlay is missing, three lookups succeed, id stays at ViewIds.overlay, and the
        // texture and text views are never searched.
        int id = ViewIds.ivCancel;
        ImageView cancel = ViewBindings.findChildViewById(root, id);
        if (cancel != null) {
            id = ViewIds.ivRetryCTA;
            MetamapIconButton retry = ViewBindings.findChildViewById(root, id);
            if (retry != null) {
                id = ViewIds.ivUpload;
                MetamapIconButton upload = ViewBindings.findChildViewById(root, id);
                if (upload != null) {
                    id = ViewIds.overlay;
                    View overlay = ViewBindings.findChildViewById(root, id);
                    if (overlay != null) {
                        id = ViewIds.textureView;
                        TextureView texture = ViewBindings.findChildViewById(root, id);
                        if (texture != null) {
                            id = ViewIds.tvMessage;
                            TextView message = ViewBindings.findChildViewById(root, id);
                            if (message != null) {
                                id = ViewIds.tvTitle;
                                TextView title = ViewBindings.findChildViewById(root, id);
                                if (title != null) {
                                    id = ViewIds.tvUploadBtnMessage;
                                    TextView uploadMessage = ViewBindings.findChildViewById(root, id);
                                    if (uploadMessage != null) {
                                        // retry and upload share a type, as do message, title and
                                        // uploadMessage. Their argument positions alone decide
                                        // which field each view fills.
                                        return new VideoUploadBinding2((ConstraintLayout) root, rootView, cancel, retry, upload, overlay, texture, message, title, uploadMessage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Single exit for every failed lookup; the resource name of the ID left in id becomes the
        // exception message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
