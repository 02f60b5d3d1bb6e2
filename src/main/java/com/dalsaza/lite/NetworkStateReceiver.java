package com.dalsaza.lite;

import android.content.Intent;

import com.vk.core.util.AppContextHolder;

/** Keeps the app's account data current with the network. */
public final class NetworkStateReceiver {
    public static final String ACTION_UPDATE = "com.dalsaza.lite.action.ACCOUNT_UPDATE";

    private NetworkStateReceiver() {
    }

    /** Asks the app's parts that hold account data to read it again from the server. */
    public static void requestUpdate() {
        AppContextHolder.context.sendBroadcast(new Intent(ACTION_UPDATE).setPackage(AppContextHolder.context.getPackageName()));
    }
}
