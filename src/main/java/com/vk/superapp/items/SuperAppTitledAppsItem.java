/*
 * Base for super-app list items made of a title and a list of widget apps, both fixed at
 * construction and returned by getters; the list reference is stored as given.
 */
package com.vk.superapp.items;

import com.vk.dto.menu.widgets.WidgetAppItem;

import java.util.List;

public abstract class SuperAppTitledAppsItem extends SuperAppItems {
    private final String title;

    private final List<WidgetAppItem> items;

    public SuperAppTitledAppsItem(final String title, final List<WidgetAppItem> items) {
        this.title = title;
        this.items = items;
    }

    public final String getTitle() {
        return title;
    }

    public final List<WidgetAppItem> getItems() {
        return items;
    }
}
