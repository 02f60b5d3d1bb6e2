// Stand-in for the music player's headset notification (not part of this app): a call only
// blocks and unblocks it, which this keeps.
package com.vk.music.notifications.headset;

public final class HeadsetNotificationManager {
    public static boolean blocked;

    private HeadsetNotificationManager() {
    }

    public static void blockNotification() {
        blocked = true;
    }

    public static void unblockNotification() {
        blocked = false;
    }
}
