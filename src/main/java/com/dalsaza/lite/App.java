package com.dalsaza.lite;

import android.app.Application;

import androidx.appcompat.widget.AppCompatDrawableManager;

import com.vk.common.AppStateTracker;
import com.vk.core.util.AppContextHolder;
import com.vk.im.engine.ImEngine;
import com.vk.pushes.PushHandler;
import com.vk.pushes.PushSubscriber;
import com.vk.stickers.bridge.PlayStickersBilling;
import com.vk.stickers.bridge.StickersBridge;
import com.vk.utils.FabricTrackerThrowableFilter;
import com.vk.utils.g.ApiServerTimeResolver;
import com.vk.utils.g.ServerClock;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import shared.lib.metrics.fabric.FabricTracker;
import com.vk.pushes.NotificationChannelsController;
import com.vk.voip.VoipViewModel;

/**
 * The app-wide set-up that the rest of the code expects to have run.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        // AppCompat tints its widgets' drawables through these hooks, which an AppCompat activity sets up; the app has none
        AppCompatDrawableManager.preload();
        ImEngine.instance().setMsgSendFailedListener(PushHandler.INSTANCE);
        // Registers for pushes once signed in with a push token; the notification channels come with it.
        PushSubscriber.INSTANCE.resubscribe(false);
        FabricTracker.setThrowableFilter(new FabricTrackerThrowableFilter());
        // RxJava hands over an error no one received wrapped; the filter judges the error itself
        RxJavaPlugins.setErrorHandler(e -> FabricTracker.logException(e instanceof UndeliverableException ? e.getCause() : e));
        ServerClock.init(this, new ApiServerTimeResolver(), null);
        ServerClock.start(this);
        registerActivityLifecycleCallbacks(AppStateTracker.INSTANCE);
        NotificationChannelsController.INSTANCE.initChannels();
        VoipViewModel.INSTANCE.init();
        StickersBridge.Purchases.setBilling(new PlayStickersBilling());
        registerActivityLifecycleCallbacks(core.app.lifecycle.AppLifecycleDispatcher.INSTANCE);
    }
}
