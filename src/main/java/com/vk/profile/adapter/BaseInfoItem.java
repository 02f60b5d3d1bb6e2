package com.vk.profile.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import com.vk.libvideo.autoplay.AutoPlay;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

/**
 * Plain mutable display state with no validation. Fields start at 0, false and null, so a new item
 * is neither visible nor enabled until set.
 */
public abstract class BaseInfoItem {
    private AutoPlay autoPlay;
    private boolean enabled;
    private int index;
    private int sortOrder;
    private Object payload;
    private int priority;
    private int count;
    private boolean visible;

    /**
     * Parcelling is left to concrete subclasses.
     */
    public abstract static class ParcelableItem extends BaseInfoItem implements Parcelable {
    }

    /**
     * No title by default, and maxLines is ignored. Subclasses override this to supply one.
     */
    public String getTitle(int maxLines) {
        return null;
    }

    public final AutoPlay getAutoPlay() {
        return this.autoPlay;
    }

    public int getIndex() {
        return this.index;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final int getPriority() {
        return this.priority;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Zero unless a subclass overrides it. getCount is unaffected.
     */
    public int getExtraCount() {
        return 0;
    }

    public final Object getPayload() {
        return this.payload;
    }

    /**
     * Each item type builds its own holder for the given parent.
     */
    public abstract RecyclerHolder<? extends BaseInfoItem> createViewHolder(ViewGroup viewGroup);

    public abstract int getItemType();

    public final void setPayload(Object obj) {
        this.payload = obj;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public final void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public final void setPriority(int i) {
        this.priority = i;
    }

    public void setCount(int i) {
        this.count = i;
    }
}
