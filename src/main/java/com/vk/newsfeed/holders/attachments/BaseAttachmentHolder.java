package com.vk.newsfeed.holders.attachments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list item that shows one attachment, made from its layout. */
public abstract class BaseAttachmentHolder extends RecyclerView.ViewHolder {
    protected BaseAttachmentHolder(int layoutRes, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** True where the item is shown large and so needs its large pictures whatever the network. */
    public boolean isHighQualityRequired() {
        return false;
    }
}
