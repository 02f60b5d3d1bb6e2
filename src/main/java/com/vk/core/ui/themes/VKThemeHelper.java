package com.vk.core.ui.themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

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

    /** The colour that the app's theme (the manifest's application theme) gives the attribute. */
    public static int resolveColor(int colorAttr) {
        Context context = AppContextHolder.context;
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(context.getApplicationInfo().theme, true);
        TypedValue value = new TypedValue();
        theme.resolveAttribute(colorAttr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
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

    /** The drawable tinted with the colour of the theme's attribute; untinted if the theme lacks it. */
    public static Drawable tintedDrawable(int drawableRes, int colorAttr) {
        Drawable drawable = resolveDrawable(drawableRes).mutate();
        TypedValue value = new TypedValue();
        if (AppContextHolder.context.getTheme().resolveAttribute(colorAttr, value, true)) {
            drawable.setTint(resolveColor(colorAttr));
        }
        return drawable;
    }
}
