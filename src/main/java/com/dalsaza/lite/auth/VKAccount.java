package com.dalsaza.lite.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.vk.core.util.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user.
 */
public final class VKAccount {
    private final int uid;

    VKAccount(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    /** Whether calls are on for this account; kept in the "account" preferences. */
    public void setVoipEnabled(boolean enabled) {
        prefs().edit().putBoolean("voip_enabled", enabled).apply();
    }

    /** The hints the account has yet to see, kept as a JSON object in the "account" preferences; null when none. */
    public Hints getHints() {
        String json = prefs().getString("hints", null);
        if (json == null) {
            return null;
        }
        try {
            return new Hints(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** Hints by key; each is the hint's JSON object (its "text" is what is shown). */
    public static final class Hints {
        private final JSONObject hints;

        Hints(JSONObject hints) {
            this.hints = hints;
        }

        public Object getHint(String key) {
            return hints.optJSONObject(key);
        }
    }
}
