/*
 * List item holder for a super-app menu entry: bindItem fills the title, the icon and a badge
 * counter from the item's MenuItem and gives the profile entry its own sizing, while the click
 * listener set in the constructor reports the bound item, its payload and its menu id to the
 * supplied SuperAppClickListener.
 */
package com.vk.superapp.holders;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.common.holders.BaseItemHolder;
import com.vk.core.extensions.ViewGroupExtKt;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.Screen;
import com.vk.core.util.StringUtils;
import com.vk.extensions.ViewExtKt;
import com.vk.menu.MenuUtils;
import com.vk.superapp.items.SuperAppMenuItem;

import com.dalsaza.lite.R;

public final class SuperAppMenuHolder extends BaseItemHolder<SuperAppMenuItem> {
    private final SuperAppClickListener clickListener;

    public SuperAppMenuHolder(final View itemView, final SuperAppClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        // The listener calls getItem() when the click happens instead of capturing an item here,
        // so it reports the item held at click time, not one fixed at construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.onItemClick(getItem(), getItem().getPayload(), getItem().getMenuItem().getItemId());
            }
        });
    }

    @Override
    protected void bindItem(final SuperAppMenuItem item) {
        MenuItem menuItem = item.getMenuItem();
        TextView title = findView(R.id.title);
        title.setText(menuItem.getTitle());
        ImageView icon = findView(R.id.icon);
        icon.setImageDrawable(menuItem.getIcon());
        TextView counter = findView(R.id.counter);
        // Only a count of exactly 0 hides the counter; any other value, a negative one included,
        // is shown through StringUtils.formatCount.
        int badgeCount = MenuUtils.getBadgeCount(menuItem.getItemId());
        // Both branches set visibility explicitly, so the result never depends on what an earlier
        // bind left on these views.
        if (badgeCount == 0) {
            ViewExtKt.hide(counter);
        } else {
            ViewExtKt.show(counter);
            counter.setText(StringUtils.formatCount(badgeCount));
        }
        // this menu item gets a larger icon, tighter margins and no background
        int iconDpSize = menuItem.getItemId() == R.id.menu_profile ? 40 : 36;

        // The chosen dp size is converted to pixels once and used for both width and height, which
        // keeps the icon square.
        int iconPx = Screen.dp(iconDpSize);
        ViewExtKt.setWidth(icon, iconPx);
        ViewExtKt.setHeight(icon, iconPx);
        View container = findView(R.id.container);
        // Repeats the profile check used for the icon size; each branch sets both margins and the
        // background, so nothing carries over from a previous bind.
        if (menuItem.getItemId() == R.id.menu_profile) {
            ViewGroupExtKt.setMarginTop(container, Screen.dp(6));
            ViewGroupExtKt.setMarginTop(title, Screen.dp(2));
            container.setBackground(null);
        } else {
            ViewGroupExtKt.setMarginTop(container, Screen.dp(8));
            ViewGroupExtKt.setMarginTop(title, Screen.dp(4));
            container.setBackground(VKThemeHelper.resolveDrawable(R.drawable.super_app_menu_item_bg));
        }
    }
}
