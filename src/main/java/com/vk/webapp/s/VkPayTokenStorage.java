/*
 * Keeps a VK Pay token in encrypted preferences behind a static in-memory cache. A token still
 * left in plain preferences is migrated on first read. setToken updates the cache and the
 * encrypted store. The plain store is used when encryption fails or when clearing.
 */
package com.vk.webapp.s;

import com.vk.core.preference.Preference;
import com.vk.core.preference.crypto.EncryptedPreference;
import com.vk.core.preference.crypto.EncryptionException;
import com.vk.log.L;
import com.vk.metrics.eventtracking.VkTracker;

import kotlin.text.StringsKt;

public final class VkPayTokenStorage {
    private static String cachedToken;
    public static final VkPayTokenStorage INSTANCE;

    static {
        INSTANCE = new VkPayTokenStorage();
    }

    private VkPayTokenStorage() {
    }

    public final String getToken() {
        return this.loadToken();
    }

    public final void setToken(String token) {
        this.saveToken(token);
    }

    /**
     * Returns false only when encryption throws, after logging and reporting the error; a null
     * token removes the entry.
     */
    private final boolean storeEncrypted(String name, String token) {
        try {
            if (token != null) {
                EncryptedPreference.INSTANCE.put(name, token);
            } else {
                EncryptedPreference.INSTANCE.remove(name);
            }
            return true;
        }
        catch (EncryptionException exception) {
            L.error(exception, "Failed to save vkPay token");
            VkTracker.INSTANCE.logException(exception);
            return false;
        }
    }

    private final String loadToken() {
        String token = cachedToken;
        // After the first load or any setToken, reads come from this field.
        if (token != null) {
            return token;
        }
        token = this.readPlainToken();
        if (token != null) {
            // A token still kept in plain preferences is moved to the encrypted storage
            if (this.storeEncrypted("vk_pay_token", token)) {
                // The plain copy is deleted only after the encrypted write succeeds; otherwise it
                // stays, and the token is still returned.
                this.writePlainToken(null);
            }
        } else {
            token = this.readEncrypted("vk_pay_token");
        }
        cachedToken = token;
        // Blank values are returned to the caller as null.
        if (token == null || StringsKt.isBlank(token)) {
            token = null;
        }
        return token;
    }

    private final String readPlainToken() {
        String token = Preference.getString("vk_pay", "vk_pay_token");
        if (token == null || StringsKt.isBlank(token)) {
            return null;
        }
        return token;
    }

    private final void writePlainToken(String token) {
        if (token == null) {
            Preference.remove("vk_pay", "vk_pay_token");
        } else {
            Preference.putString("vk_pay", "vk_pay_token", token);
        }
    }

    private final void saveToken(String token) {
        cachedToken = token;
        boolean stored = this.storeEncrypted("vk_pay_token", token);
        // A stored non-null token stops here. Failed encryption writes it in plain form instead.
        // Null reaches this line too and clears the plain entry as well as the encrypted one.
        if (token != null && stored) {
            return;
        }
        this.writePlainToken(token);
    }

    private final String readEncrypted(String key) {
        try {
            // An encryption failure yields null, which loadToken then caches like a missing token.
            return EncryptedPreference.INSTANCE.get(key);
        }
        catch (EncryptionException encryptionException) {
            L.error(encryptionException, "Failed to load vkPay token");
            VkTracker.INSTANCE.logException(encryptionException);
            return null;
        }
    }
}
