package com.vk.bridges;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.core.util.AppContextHolder;

/**
 * What the rest of the app asks about the signed-in session: the user, the access token and secret
 * (kept by sign-in in the "account" preferences), this client's app id, and the web settings.
 */
public final class AuthBridge {
    private static final AuthBridge INSTANCE = new AuthBridge();

    private final Settings settings = new Settings();

    private AuthBridge() {
    }

    public static AuthBridge instance() {
        return INSTANCE;
    }

    private static SharedPreferences account() {
        return AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public int getUid() {
        return VKAccountManager.getCurrent().getUid();
    }

    public int getCurrentUserId() {
        return getUid();
    }

    public boolean isAuthorized() {
        return getUid() > 0;
    }

    public String getAccessToken() {
        return account().getString("access_token", "");
    }

    public String getSecret() {
        return account().getString("secret", "");
    }

    public int getAppId() {
        return account().getInt("app_id", 0);
    }

    public Settings getSettings() {
        return settings;
    }

    public static final class Settings {
        /** The VK Pay page, which the pay screen opens. */
        public String getVkPayUrl() {
            return account().getString("vk_pay_url", "https://vk.com/vkpay");
        }
    }
}
