package com.vk.auth;

import android.content.SharedPreferences;

import org.json.JSONObject;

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

    /** The hints the account has yet to see, by key; null when none. */
    public VKAccountEditor setHints(JSONObject hints) {
        editor.putString("hints", hints == null ? null : hints.toString());
        return this;
    }

    public void commit() {
        editor.commit();
    }
}
