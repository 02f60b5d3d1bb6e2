// Stand-in for appkit's view helpers (me.grishka.appkit, not served by the package registries).
package me.grishka.appkit.utils;

import com.vk.core.util.Screen;

public final class V {
    private V() {
    }

    /** Density-independent pixels to pixels. */
    public static int dp(float dp) {
        return Screen.dp(dp);
    }
}
