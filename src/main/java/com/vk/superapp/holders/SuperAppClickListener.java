package com.vk.superapp.holders;

import android.content.Context;

import com.vk.dto.common.data.ApiApplication;
import com.vk.superapp.items.SuperAppItems;
import com.vk.superapp.items.SuperAppMenuItem;

/**
 * Taps on the super-app screen: a menu entry, a mini app of a widget, or a widget's link. The
 * last argument of the widget taps carries where the tap came from, when known.
 */
public interface SuperAppClickListener {

    void onItemClick(SuperAppMenuItem item, Object payload, int itemId);

    void onAppClick(Context context, SuperAppItems item, int position, ApiApplication app, Object ref);

    void onUrlClick(Context context, SuperAppItems item, String url, Object ref);
}
