/*
 * Reports the outcome of a share started from a web app back to the page through the
 * AndroidBridge. shareStory and shareLink register two notification listeners and then open the
 * share screen. onActivityResult answers at once when the returned Intent names a QR, message or
 * other share, and sends a failure when the result is not OK. When the Intent names none of these,
 * a two-second timer starts, and whichever comes first reports: a repost or story notification, or
 * the timer. The listenersRegistered flag and timeoutDisposable are the shared state that lets
 * only one of these paths answer.
 */
package com.vk.webapp;

import android.app.Activity;
import android.content.Intent;

import base.core.events.notifications.EventWallPostReposted;
import base.core.events.notifications.NotificationListener;

import com.vk.bridges.SharingBridge;
import com.vk.dto.common.data.ApiApplication;
import com.vk.navigation.ActivityLauncher;
import com.vk.newsfeed.controllers.NewsfeedController;
import com.vk.stories.StoriesController;
import com.vk.webapp.bridges.AndroidBridge;
import com.vk.webapp.helpers.VkAppsErrors;
import com.vk.webapp.internal.data.AppShareType;
import com.vk.webapp.internal.data.JsApiMethodType;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharingController {

    /**
     * Invoked for each response, so every message goes to whatever bridge the provider returns at
     * that moment.
     */
    private final Function0<AndroidBridge> bridgeProvider;

    private final NotificationListener<String> storyListener;

    private final NotificationListener<EventWallPostReposted> postListener;

    /**
     * True from registerListeners until unregisterListeners; the timer reads it to tell whether a
     * notification has already answered.
     */
    private boolean listenersRegistered;

    private long lastShareTime;
    /**
     * Pending timer from scheduleTimeout; it is disposed when a notification answers or on cancel,
     * and cleared once it fires.
     */
    private Disposable timeoutDisposable;

    public SharingController(Function0<? extends AndroidBridge> bridgeProvider) {
        this.bridgeProvider = (Function0<AndroidBridge>) bridgeProvider;
        this.storyListener = new StoryShareListener();
        this.postListener = new PostRepostListener();
    }

    final class PostRepostListener implements NotificationListener<EventWallPostReposted> {

        @Override
        public void onNotification(int eventType, int eventId, EventWallPostReposted repost) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", AppShareType.POST.getValue());
                // Builds post_id as owner id, underscore, post id; owner -5 and post 42 give
                // "-5_42".
                StringBuilder sb = new StringBuilder();
                sb.append(repost.getOwnerId());
                sb.append('_');
                sb.append(repost.getPostId());
                json.put("post_id", sb.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            SharingController.this.bridgeProvider.invoke().sendResult(JsApiMethodType.SHARE, VkUiFragment.Companion.buildEventData("VKWebAppShareResult", json));
            // Disposing the timer keeps it from firing after this success has been reported.
            Disposable disposable = SharingController.this.timeoutDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            SharingController.this.lastShareTime = System.currentTimeMillis();
            // Unregistering here means later reposts or stories are not reported as results of
            // this share.
            SharingController.this.unregisterListeners();
        }
    }

    /**
     * Same flow as PostRepostListener, but it reports a story share with the story id as received.
     */
    final class StoryShareListener implements NotificationListener<String> {

        @Override
        public void onNotification(int eventType, int eventId, String storyId) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", AppShareType.STORY.getValue());
                json.put("story_id", storyId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            SharingController.this.bridgeProvider.invoke().sendResult(JsApiMethodType.SHARE, VkUiFragment.Companion.buildEventData("VKWebAppShareResult", json));
            Disposable disposable = SharingController.this.timeoutDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            SharingController.this.lastShareTime = System.currentTimeMillis();
            SharingController.this.unregisterListeners();
        }
    }

    /**
     * Adds the type to the caller's json in place and sends it with sendResponse, while the
     * notification listeners go through sendResult with a built event.
     */
    private final void sendShareResult(JSONObject json, AppShareType appShareType) {
        try {
            json.put("type", appShareType.getValue());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.bridgeProvider.invoke().sendResponse(JsApiMethodType.SHARE, "VKWebAppShareResult", json);
    }

    /**
     * False for a null intent, a missing extra, or an extra set to false.
     */
    private final boolean hasTrueExtra(Intent intent, String name) {
        return intent != null && intent.hasExtra(name) && intent.getBooleanExtra(name, false);
    }

    private final void registerListeners() {
        this.listenersRegistered = true;
        NewsfeedController.INSTANCE.getNotificationCenter().addListener(107, this.postListener);
        StoriesController.getNotificationCenter().addListener(113, this.storyListener);
    }

    /**
     * Guarded by the flag, so the repeated calls from cancel, the timer, the notifications and
     * onActivityResult remove the listeners at most once.
     */
    private final void unregisterListeners() {
        if (this.listenersRegistered) {
            NewsfeedController.INSTANCE.getNotificationCenter().removeListener(this.postListener);
            StoriesController.getNotificationCenter().removeListener(this.storyListener);
            this.listenersRegistered = false;
        }
    }

    // Reports a failure if no share notification arrives within two seconds
    private final void scheduleTimeout() {
        // The timer waits on an io thread and its callback runs on the main thread after 2000 ms.
        this.timeoutDisposable = Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                // If the listeners are still registered, no notification answered in time, so the
                // page gets an UNKNOWN_ERROR failure.
                if (SharingController.this.listenersRegistered) {
                    SharingController.this.bridgeProvider.invoke().sendResponse(JsApiMethodType.SHARE, "VKWebAppShareFailed", VkAppsErrors.Client.UNKNOWN_ERROR.createError());
                }
                SharingController.this.unregisterListeners();
                SharingController.this.timeoutDisposable = null;
            }
        });
    }

    /**
     * Stops waiting without sending anything to the page.
     */
    public final void cancel() {
        unregisterListeners();
        Disposable disposable = this.timeoutDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final void onActivityResult(int resultCode, Intent intent, SharingCallback sharingCallback) {
        JSONObject json = new JSONObject();
        // Any code other than RESULT_OK, including a cancel, is reported as USER_DENIED.
        if (resultCode == Activity.RESULT_OK) {
            // Extras are checked in the order QR, MESSAGE, OTHER, so an intent with both QR and
            // MESSAGE set to true is reported as QR only.
            if (hasTrueExtra(intent, AppShareType.QR.getValue())) {
                if (sharingCallback != null) {
                    // Only a QR share notifies the callback, and a null callback is skipped.
                    sharingCallback.onQrShared();
                }
                sendShareResult(json, AppShareType.QR);
            } else if (hasTrueExtra(intent, AppShareType.MESSAGE.getValue())) {
                sendShareResult(json, AppShareType.MESSAGE);
            } else if (hasTrueExtra(intent, AppShareType.OTHER.getValue())) {
                sendShareResult(json, AppShareType.OTHER);
            } else {
                // No extra names the share, so the result may still come by notification: the
                // listeners stay registered and the early return skips unregistering.
                scheduleTimeout();
                return;
            }
        } else {
            this.bridgeProvider.invoke().sendResponse(JsApiMethodType.SHARE, "VKWebAppShareFailed", VkAppsErrors.Client.USER_DENIED.createError());
        }
        // A direct result ends the share: later notifications are not its outcome.
        unregisterListeners();
    }

    public final void shareStory(ActivityLauncher activityLauncher, ApiApplication apiApplication, String link, int requestCode) {
        // The listeners go in before the share screen opens, so a notification sent while it is
        // open is not missed.
        registerListeners();
        SharingBridge.instance().shareApp(activityLauncher, apiApplication, link, requestCode);
    }

    public final void shareLink(ActivityLauncher activityLauncher, String link, int requestCode) {
        registerListeners();
        SharingBridge.instance().shareLink(activityLauncher, link, requestCode);
    }
}
