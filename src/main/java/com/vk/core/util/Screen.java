/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel. It also
 * reads an activity's display size and whether the screen is tablet-sized.
 */
package com.vk.core.util;

import android.content.res.Resources;

public final class Screen {

    private Screen() {
    }

    /**
     * At density 2.75, 8 dp is 22 px, and 3 dp is 8.25, which rounds to 8.
     */
    public static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(android.app.Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(android.app.Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isTablet(android.content.Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
