/*
 * A list row holder that keeps the item it last bound: bind stores the item before calling the
 * subclass's bindItem, so getItem already works inside bindItem.
 */
package com.vk.common.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {
    private T item;

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    public final void bind(T item) {
        this.item = item;
        bindItem(item);
    }

    public final T getItem() {
        return item;
    }

    public final <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    protected abstract void bindItem(T item);
}
