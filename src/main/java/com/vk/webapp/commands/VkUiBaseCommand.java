package com.vk.webapp.commands;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vk.core.fragments.FragmentImpl;
import com.vk.webapp.bridges.UiFragmentAndroidBridge;
import com.vk.webapp.helpers.VkAppsAnalytics;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for web UI commands. Every dependency getter returns null until init runs, so init must
 * come before execute.
 */
public abstract class VkUiBaseCommand {
    private UiFragmentAndroidBridge bridge;
    private CompositeDisposable disposables;
    private VkAppsAnalytics analytics;
    private FragmentImpl fragment;
    private VkUiPermissionsHandler permissionsHandler;

    public abstract void execute(String str);

    /**
     * Fills in the omitted argument: bit 0 of i set replaces str with null. A non-null obj throws
     * instead of executing.
     */
    public static void executeWithDefaults(VkUiBaseCommand vkUiBaseCommand, String str, int i, Object obj) {
        if (obj == null) {
            if ((i & 1) != 0) {
                str = null;
            }
            vkUiBaseCommand.execute(str);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
    }

    public final VkAppsAnalytics getAnalytics() {
        return this.analytics;
    }

    protected final UiFragmentAndroidBridge getBridge() {
        return this.bridge;
    }

    /**
     * Null before init. After init it is whatever the fragment's getContext returns, which is null
     * while the fragment is detached.
     */
    public final Context getContext() {
        Fragment fragment2 = this.fragment;
        if (fragment2 != null) {
            return fragment2.getContext();
        }
        return null;
    }

    protected final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    protected final FragmentImpl getFragment() {
        return this.fragment;
    }

    protected final VkUiPermissionsHandler getPermissionsHandler() {
        return this.permissionsHandler;
    }

    /**
     * Wraps the payload as {"type": str, "data": json}. A JSON failure is rethrown as
     * IllegalStateException.
     */
    protected final JSONObject buildMessage(String str, JSONObject json) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", str);
            message.put("data", json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    public final void init(FragmentImpl fragmentImpl, CompositeDisposable compositeDisposable, UiFragmentAndroidBridge uiFragmentAndroidBridge, VkUiPermissionsHandler vkUiPermissionsHandler) {
        this.disposables = compositeDisposable;
        this.bridge = uiFragmentAndroidBridge;
        this.fragment = fragmentImpl;
        this.permissionsHandler = vkUiPermissionsHandler;
    }

    /**
     * Set separately from init, so it stays null unless this is called.
     */
    public final void setAnalytics(VkAppsAnalytics vkAppsAnalytics) {
        this.analytics = vkAppsAnalytics;
    }
}
