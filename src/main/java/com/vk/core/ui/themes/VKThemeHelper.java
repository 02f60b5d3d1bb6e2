package com.vk.core.ui.themes;

import android.graphics.drawable.Drawable;

import com.vk.core.util.AppContextHolder;

public final class VKThemeHelper {

    private VKThemeHelper() {
    }

    public static Drawable resolveDrawable(int drawableRes) {
        return AppContextHolder.context.getDrawable(drawableRes);
    }
}
