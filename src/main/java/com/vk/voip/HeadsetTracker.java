/*
 * Process-wide singleton that tracks headset plug events. register attaches one shared receiver
 * for AudioManager.ACTION_HEADSET_PLUG to the application context. Each broadcast is re-posted on
 * RxBus as a HeadsetEvent, and subscribers query isHeadsetConnected for the current wired or
 * Bluetooth state.
 */
package com.vk.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import core.events.bus.RxBus;

import com.vk.core.util.AppContextHolder;
import com.vk.core.util.DeviceState;

public final class HeadsetTracker
{
    public static final HeadsetTracker instance;
    private static final HeadsetActionReceiver receiver;
    /**
     * Makes repeated register or unregister calls no-ops, since Android rejects unregisterReceiver
     * for a receiver that was never registered with IllegalArgumentException.
     */
    private static boolean registered;

    static {
        instance = new HeadsetTracker();
        receiver = new HeadsetActionReceiver();
    }

    private HeadsetTracker() {}

    public final boolean isHeadsetConnected()
    {
        // The wired and Bluetooth states are read fresh on each call and are not cached from the
        // broadcast.
        return DeviceState.INSTANCE.hasWiredHeadset() || DeviceState.INSTANCE.hasBluetoothHeadset();
    }

    public final void register()
    {
        if (!registered) {
        	AppContextHolder.context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
            registered = true;
        }
    }

    public final void unregister()
    {
        if (registered) {
        	AppContextHolder.context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public static final class HeadsetEvent {}

    public static final class HeadsetActionReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            // The event carries no data and the intent's extras are ignored, so listeners must
            // call isHeadsetConnected to learn the new state.
            RxBus.instance().post(new HeadsetEvent());
        }
    }
}
