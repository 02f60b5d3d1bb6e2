package com.dalsaza.lite;

import android.app.Application;

import com.vk.core.util.AppContextHolder;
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
        NotificationChannelsController.INSTANCE.initChannels();
        VoipViewModel.INSTANCE.init();
    }
}
