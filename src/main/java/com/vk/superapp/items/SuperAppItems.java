package com.vk.superapp.items;

import com.vk.common.items.RecyclerItem;

/**
 * An entry of the super-app screen: a menu row or a widget.
 */
public abstract class SuperAppItems extends RecyclerItem {
}
