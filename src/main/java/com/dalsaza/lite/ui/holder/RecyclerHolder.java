package com.dalsaza.lite.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row holder that knows the item it shows. bindItem and bind both remember the item and
 * then call bind's default, onBind, so holders that override only onBind work on either path.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {
    private T item;

    public RecyclerHolder(View view) {
        super(view);
    }

    public RecyclerHolder(View view, ViewGroup parent) {
        super(view);
    }

    public RecyclerHolder(int layout, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), parent);
    }

    public T getItem() {
        return item;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public final void bindItem(T item) {
        this.item = item;
        bind(item);
    }

    public void bind(T item) {
        this.item = item;
        onBind(item);
    }

    public void onBind(T item) {
    }
}
