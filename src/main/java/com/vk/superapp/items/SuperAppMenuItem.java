/*
 * Wraps an Android MenuItem and an opaque payload as a super-app row drawn with the menu item
 * layout. The enabled flag is read from the menu item only once, at construction.
 */
package com.vk.superapp.items;

import android.view.MenuItem;

import com.dalsaza.lite.R;

public final class SuperAppMenuItem extends SuperAppEnabledItem {
    private final MenuItem menuItem;
    private final Object payload;

    public SuperAppMenuItem(MenuItem menuItem, Object payload) {
        super(menuItem.isEnabled());
        this.menuItem = menuItem;
        this.payload = payload;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public int getLayoutId() {
        return R.layout.super_app_menu_item;
    }
}
