package com.dalsaza.lite;

import android.app.Activity;

import com.vk.core.util.ToastUtils;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** No app takes the intent: says so, and closes the activity when {@code finish}. */
    public static void onActivityNotFound(Activity activity, boolean finish) {
        ToastUtils.show(R.string.no_app_for_action);
        if (finish) {
            activity.finish();
        }
    }
}
