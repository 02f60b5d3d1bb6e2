package com.vk.auth;

import android.content.SharedPreferences;

/**
 * Changes to the signed-in account, written to its preferences on commit.
 */
public final class VKAccountEditor {
    private final SharedPreferences.Editor editor;

    public VKAccountEditor(SharedPreferences prefs) {
        this.editor = prefs.edit();
    }

    public VKAccountEditor setMusicSubscription(boolean subscribed) {
        editor.putBoolean("music_subscription", subscribed);
        return this;
    }

    public void commit() {
        editor.commit();
    }
}
