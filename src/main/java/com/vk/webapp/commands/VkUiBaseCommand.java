/*
 * Base for commands run by a VK UI fragment: subclasses implement execute, and init injects the
 * fragment, disposables, bridge and permissions handler they share, while analytics is set
 * separately. Until init and setAnalytics have run, the matching getters return null. buildMessage
 * wraps a payload in a type and data envelope.
 */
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

public abstract class VkUiBaseCommand {
    private UiFragmentAndroidBridge bridge;
    private CompositeDisposable disposables;
    private VkAppsAnalytics analytics;
    private FragmentImpl fragment;
    private VkUiPermissionsHandler permissionsHandler;

    /**
     * The argument may be null, because executeWithDefaults passes null when bit 0 of its mask is
     * set.
     */
    public abstract void execute(String str);

    /**
     * Fills in the omitted argument: bit 0 of mask set replaces str with null. A non-null handler
     * throws instead of executing.
     */
    public static void executeWithDefaults(VkUiBaseCommand command, String str, int mask, Object handler) {
        if (handler == null) {
            if ((mask & 1) != 0) {
                // With mask = 1, execute(null) runs whatever str was passed.
                str = null;
            }
            command.execute(str);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
    }

    /**
     * Does nothing by default; subclasses override it to handle activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final VkAppsAnalytics getAnalytics() {
        return this.analytics;
    }

    protected final UiFragmentAndroidBridge getBridge() {
        return this.bridge;
    }

    /**
     * Null before init, or whenever the fragment has no context, such as when it is not attached.
     */
    public final Context getContext() {
        Fragment fragment = this.fragment;
        if (fragment != null) {
            return fragment.getContext();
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
     * Wraps the payload as {"type": type, "data": data}. A JSON failure is rethrown as
     * IllegalStateException.
     */
    protected final JSONObject buildMessage(String type, JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    /**
     * Must run before execute relies on the getters; calling it again replaces all four
     * references.
     */
    public final void init(FragmentImpl fragment, CompositeDisposable disposables, UiFragmentAndroidBridge bridge, VkUiPermissionsHandler permissionsHandler) {
        this.disposables = disposables;
        this.bridge = bridge;
        this.fragment = fragment;
        this.permissionsHandler = permissionsHandler;
    }

    public final void setAnalytics(VkAppsAnalytics analytics) {
        this.analytics = analytics;
    }
}
