package com.dalsaza.lite.auth;

import android.content.Context;

import com.vk.core.util.AppContextHolder;

/**
 * The account that sign-in stored in the "account" preferences; uid 0 when nobody is signed in.
 */
public final class VKAccountManager {

    private VKAccountManager() {
    }

    public static VKAccount getCurrent() {
        return new VKAccount(AppContextHolder.context
                .getSharedPreferences("account", Context.MODE_PRIVATE).getInt("uid", 0));
    }

    /** Changes to the signed-in account, kept in the same "account" preferences. */
    public static com.vk.auth.VKAccountEditor edit() {
        return new com.vk.auth.VKAccountEditor(AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE));
    }
}
