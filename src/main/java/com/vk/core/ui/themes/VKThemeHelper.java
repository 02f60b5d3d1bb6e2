package com.vk.core.ui.themes;

import android.graphics.drawable.Drawable;

import com.vk.core.util.AppContextHolder;

public final class VKThemeHelper {

    private VKThemeHelper() {
    }

    public static Drawable resolveDrawable(int drawableRes) {
        return AppContextHolder.context.getDrawable(drawableRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return resolveDrawable(drawableRes);
    }

    /** The theme in use: dark when the app runs in night mode. */
    public static Theme currentTheme() {
        int night = AppContextHolder.context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return night == android.content.res.Configuration.UI_MODE_NIGHT_YES ? Theme.DARK : Theme.LIGHT;
    }

    public enum Theme {
        LIGHT, DARK;

        public boolean isLight() {
            return this == LIGHT;
        }
    }
}
