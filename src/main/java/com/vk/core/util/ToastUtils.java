package com.vk.core.util;

import android.widget.Toast;

/**
 * Short toasts, shown on the main thread from any thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int textRes) {
        show(AppContextHolder.context.getString(textRes));
    }

    public static void show(CharSequence text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_SHORT).show());
    }
}
