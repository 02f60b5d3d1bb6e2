package com.dalsaza.lite;

import android.app.Application;

import com.vk.common.AppStateTracker;
import com.vk.core.util.AppContextHolder;

/**
 * The app-wide set-up that the rest of the code expects to have run.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        registerActivityLifecycleCallbacks(AppStateTracker.INSTANCE);
    }
}
