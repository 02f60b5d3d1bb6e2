package com.vk.audioipc.core;

import android.content.Intent;

import com.vk.core.util.AppContextHolder;

/** Talks to the app's music player from other parts of the app. */
public final class ApplicationPlayerHelper {
    public static final String ACTION_REFRESH = "com.dalsaza.lite.action.PLAYER_REFRESH";

    private ApplicationPlayerHelper() {
    }

    /** Tells the player to read the account's state again (for example a new subscription). */
    public static void refresh() {
        AppContextHolder.context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(AppContextHolder.context.getPackageName()));
    }
}
