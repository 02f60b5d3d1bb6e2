/*
 * Shared screen-geometry and lifecycle support for feed video attachment holders. Attach and
 * detach callbacks from the item view set an attached flag and look up weak references to an
 * enclosing container and an anchor view. The geometry methods then measure whatever view a
 * subclass returns from getTargetView. Thumbnail size lists are chosen from the attachment
 * according to quality and autoplay settings, and most playback callbacks are empty hooks for
 * subclasses.
 */
package com.dalsaza.lite.ui.holder.video;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.util.MediaLoadingInfo;
import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.VideoFile;
import com.vk.extensions.ViewExtKt;
import com.vk.libvideo.autoplay.PlaySettings;
import com.vk.libvideo.dialogs.AnimationDialogCallback;
import com.vk.media.player.video.VideoResizer;
import com.vk.newsfeed.holders.attachments.BaseAttachmentHolder;
import com.dalsaza.lite.R;
import com.dalsaza.lite.attachments.VideoAttachment;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractVideoViewHolder extends BaseAttachmentHolder implements View.OnAttachStateChangeListener, AnimationDialogCallback {
    /**
     * Reused two-element buffer for getLocationOnScreen, with index 0 as x and index 1 as y; each
     * geometry call overwrites it.
     */
    protected final int[] location;
    /**
     * Starts empty and is filled on attach; the weak reference does not keep the view from being
     * garbage collected.
     */
    private WeakReference<View> anchorView;
    private WeakReference<ViewGroup> containerView;
    private boolean isAttached;

    AbstractVideoViewHolder(@LayoutRes int layoutRes, ViewGroup viewGroup) {
        super(layoutRes, viewGroup);
        this.location = new int[2];
        this.containerView = new WeakReference<>(null);
        this.anchorView = new WeakReference<>(null);
        // Registering in the constructor lets the attached flag follow the item view from its
        // first attach.
        this.itemView.addOnAttachStateChangeListener(this);
    }

    private List<ImageSize> getImageSizes(Image image) {
        // Alternative sizes take priority whenever the image has any.
        return image.hasAlternativeSizes() ? image.getAlternativeSizes() : image.getSizes();
    }

    public void onStart() {
    }

    public boolean isOnScreen() {
        if (!this.isAttached) {
            return false;
        }
        View targetView = getTargetView();
        targetView.getLocationOnScreen(this.location);
        // A screen position of exactly (0,0) counts as off-screen, so a view at the top-left
        // corner reports false.
        return this.location[0] != 0 || this.location[1] != 0;
    }

    public float getVisibilityFraction() {
        return 0.0f;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public Rect getScreenRect() {
        View targetView = getTargetView();
        targetView.getLocationOnScreen(this.location);
        // Example: a 100x50 view at (10,20) gives the rect (10,20,110,70).
        return new Rect(this.location[0], this.location[1], this.location[0] + targetView.getWidth(), this.location[1] + targetView.getHeight());
    }

    protected List<ImageSize> getVideoSizes(VideoAttachment videoAttachment) {
        VideoFile videoFile = videoAttachment.getVideoFile();
        if (isHighQualityRequired() || MediaLoadingInfo.INSTANCE.isHighQualityAllowed()) {
            // Prefer the preview image when it is available and autoplay allows it
            if (videoAttachment.isPreviewAllowed() && videoAttachment.hasPreview() && PlaySettings.INSTANCE.isAutoPlayEnabled() && !videoFile.previewImage.isEmpty()) {
                return getImageSizes(videoFile.previewImage);
            }
            return getImageSizes(videoFile.image);
        }
        // Without high quality, the plain image's base sizes are used, ignoring both alternatives
        // and the preview.
        return videoFile.image.getSizes();
    }

    public Rect getGlobalVisibleRect() {
        View targetView = getTargetView();
        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);
        return rect;
    }

    public VideoResizer.VideoFitType getContentScaleType() {
        return VideoResizer.VideoFitType.CROP;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onDialogShown() {
    }

    public void onViewAttachedToWindow(View view) {
        this.isAttached = true;
        // Look up the enclosing container, falling back to the post container
        if (this.containerView.get() == null) {
            this.containerView = new WeakReference(ViewExtKt.findParentById(view, R.id.photo_container));
        }
        if (this.containerView.get() == null) {
            this.containerView = new WeakReference(ViewExtKt.findParentById(view, R.id.post_container));
        }
        if (this.anchorView.get() == null) {
            // Searched from the root view rather than up the parent chain, so the anchor may sit
            // anywhere in the window's hierarchy.
            this.anchorView = new WeakReference(view.getRootView().findViewById(R.id.dialogs_list_container));
        }
    }

    public void onViewDetachedFromWindow(View view) {
        this.isAttached = false;
    }

    /**
     * Must not return null, because isOnScreen, getScreenRect and getGlobalVisibleRect all call
     * methods on it directly.
     */
    @NonNull
    protected abstract View getTargetView();

    @Nullable
    public ViewGroup getContainerView() {
        // Null before the first attach, or when neither container id is found among the parents.
        return this.containerView.get();
    }

    public boolean isAttached() {
        return this.isAttached;
    }
}
