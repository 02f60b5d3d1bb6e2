package com.dalsaza.lite.api;

import com.vk.api.base.ApiCallback;
import com.vk.core.fragments.FragmentImpl;

/**
 * A callback for a request whose answer only tells that it worked: onSuccess() runs while the
 * screen that asked is still there.
 */
public abstract class ResultlessCallback implements ApiCallback<Object> {
    private final FragmentImpl fragment;

    public ResultlessCallback(FragmentImpl fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        if (fragment.isAdded()) {
            onSuccess();
        }
    }

    public abstract void onSuccess();
}
