package com.vk.core.ui.themes;

import android.graphics.drawable.Drawable;

import com.vk.core.util.AppContextHolder;

public final class VKThemeHelper {

    private VKThemeHelper() {
    }

    public static Drawable resolveDrawable(int drawableRes) {
        return AppContextHolder.context.getDrawable(drawableRes);
    }

    /** The colour resource that the app theme's attribute points at. */
    public static int colorResFromAttr(int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        AppContextHolder.context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
