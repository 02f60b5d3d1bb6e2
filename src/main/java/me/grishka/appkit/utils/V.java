// Stand-in for the part of the appkit library (me.grishka.appkit, not served by the package
// registries) that this app uses: view helpers under the library's own (obfuscated) names.
package me.grishka.appkit.utils;

import com.vk.core.util.Screen;

public final class V {
    private V() {
    }

    /** dp to pixels. */
    public static int a(float dp) {
        return Screen.dp(dp);
    }

    /** Density-independent pixels to pixels. */
    public static int dp(float dp) {
        return Screen.dp(dp);
    }
}
