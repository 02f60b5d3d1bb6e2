package com.vk.core.ui.themes;

import android.graphics.drawable.Drawable;

import com.vk.core.util.AppContextHolder;

public final class VKThemeHelper {

    private VKThemeHelper() {
    }

    public static Drawable resolveDrawable(int drawableRes) {
        return AppContextHolder.context.getDrawable(drawableRes);
    }

    /** The colour that the app's theme gives the attribute. */
    public static int resolveColor(int colorAttr) {
        android.util.TypedValue value = new android.util.TypedValue();
        AppContextHolder.context.getTheme().resolveAttribute(colorAttr, value, true);
        return value.resourceId != 0 ? AppContextHolder.context.getColor(value.resourceId) : value.data;
    }
}
